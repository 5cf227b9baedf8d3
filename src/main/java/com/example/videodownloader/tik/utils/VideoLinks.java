package com.example.videodownloader.tik.utils;

/**
 * The links read out of a video page: the video, its sound, its cover and the page's web id.
 */
public class VideoLinks {
    public String videoUrl;
    public String musicUrl;
    public String thumbnail;
    public String webId;
}
