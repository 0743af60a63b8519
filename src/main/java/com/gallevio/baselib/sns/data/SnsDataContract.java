package com.gallevio.baselib.sns.data;

/** The name SnsRequestManager reads the prefetched posts under: the same table as PostContract. */
public class SnsDataContract extends PostContract {
}
