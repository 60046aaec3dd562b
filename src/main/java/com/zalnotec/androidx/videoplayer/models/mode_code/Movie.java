package com.zalnotec.androidx.videoplayer.models.mode_code;

/**
 * The source of a code login's movies.
 */
public class Movie extends SectionSource {
}
