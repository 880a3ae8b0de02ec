package com.selveno.sunnyscope.service;

/**
 * Posted once the screen-recording display has been made.
 */
public class MediaBoard {
}
