package com.zalnotec.androidx.videoplayer.models;

/**
 * Common supertype of the models that lists, adapters and intents pass around.
 */
public class BaseModel {
}
