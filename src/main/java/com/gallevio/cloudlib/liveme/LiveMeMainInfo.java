package com.gallevio.cloudlib.liveme;

/** One live broadcast shown on the feed's LiveMe cards: its picture and title. */
public class LiveMeMainInfo {
    public String thumbnailUrl;
    public String title;
}
