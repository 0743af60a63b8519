package com.gallevio.cloudlib.sns;

/** The data a page (main.PageContent) has loaded; what a page keeps is its own subclass. */
public class PageData {
}
