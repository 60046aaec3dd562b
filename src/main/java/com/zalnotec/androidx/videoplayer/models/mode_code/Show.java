package com.zalnotec.androidx.videoplayer.models.mode_code;

/**
 * The source of a code login's series.
 */
public class Show extends SectionSource {
}
