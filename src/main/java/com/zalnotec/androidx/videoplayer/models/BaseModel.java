package com.zalnotec.androidx.videoplayer.models;

import java.io.Serializable;

/**
 * Common supertype of the models that lists, adapters and intents pass around. Screens put a
 * BaseModel from a list straight into an intent extra, so it is Serializable.
 */
public class BaseModel implements Serializable {
}
