package com.gallevio.imagelib.resources.music;

import java.util.ArrayList;

/** The music tracks offered, in order; position 0 is "no music". */
public class MusicList extends ArrayList<MusicInfo> {
}
