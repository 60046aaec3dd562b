package com.zalnotec.androidx.videoplayer.models.mode_code;

/**
 * The source of a code login's 24/7 channels.
 */
public class JsonMember247 extends SectionSource {
}
