package com.zalnotec.androidx.videoplayer.models.mode_code;

/**
 * The source of a code login's live TV.
 */
public class Livetv extends SectionSource {
}
