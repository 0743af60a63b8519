package com.gallevio.cloudlib.sns;

/** Where a page (main.PageContent) stands in loading its data; nothing names a state yet. */
public enum PageState {
}
