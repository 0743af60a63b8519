/*
 * Builds per-device catalogs of photo filters in five categories plus a cloud entry, and derives
 * shorter "visible" lists from them. The constructor fills filtersByGroup according to phoneModel
 * and wraps each list in a FilterGroupInfo. It then builds visibleFiltersByGroup from the entries
 * whose selected flag is set and wraps those lists in visibleGroups. All four public arrays are
 * assigned in the constructor, and getInstance lazily creates one shared catalog for phoneModel 2,
 * which queries CameraSupport while it is being built. findFilter is static and does not read the
 * catalog arrays; it looks a title up among the filters of CameraSettings2.previousGroup, falling
 * back to a default-category filter or to an inserted original entry.
 */
package com.gallevio.imagelib.filter;

import android.content.Context;

import com.gallevio.imagelib.R;
import com.gallevio.imagelib.camera.CameraSettings2;
import com.gallevio.imagelib.camera.CameraSupport;
import com.gallevio.imagelib.filter.filterinfo.IFilterInfo;
import com.gallevio.imagelib.filter.filterinfo.LocalFilterInfo;
import com.gallevio.imagelib.resources.filter.FilterGroupInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The catalog holds only resource ids and plain ints; titles become strings later, when a Context
 * is supplied, as findFilter does through getTitle.
 */
public final class FilterCatalog {
	
	/**
	 * The same title resource is used for the original entry of every group and for the entry
	 * findFilter inserts, so all of them compare equal by title.
	 */
	private static final int originalTitle = R.string.gallevio_imagelib_original;
    /**
     * Full filter list per category. Indices 0 to 4 match the beauty, vintage, landscape, halo and
     * bw groups built below. Slot 0 stays null when phoneModel is not 1, 2 or 3.
     */
    public LocalFilterInfo[][] filtersByGroup = null;
    /**
     * Per category, the original entry, then the selected entries, then a trailing "more" entry. A
     * slot stays null when the matching filtersByGroup slot is null or empty.
     */
    public LocalFilterInfo[][] visibleFiltersByGroup = null;
    /**
     * Six entries: indices 0 to 4 wrap filtersByGroup by the same index, and index 5 is the cloud
     * entry built with the two-argument constructor.
     */
    public FilterGroupInfo[] groups = null;
    /**
     * Same six-entry layout as groups, wrapping visibleFiltersByGroup instead, so an index means
     * the same category in both arrays.
     */
    public FilterGroupInfo[] visibleGroups = null;
    /**
     * Set only by getInstance; objects made through the public constructors are never stored here.
     */
    private static FilterCatalog instance;

    /**
     * phoneModel decides only what goes into group 0, and for value 2 also whether CameraSupport
     * is consulted. Groups 1 to 4 get the same lists for every value. Any other value leaves group
     * 0 null, which reaches groups[0] as a null list and leaves visibleFiltersByGroup[0] null.
     */
    public FilterCatalog(int phoneModel) {
        // Five slots, read by index in the groups array and by the visible loop bound of 5. Adding
        // a category means growing this array, that bound, and both group arrays together.
        filtersByGroup = new LocalFilterInfo[5][];
        {
            // phoneModel 1: thirteen entries that all share the generic beautify icon, with the
            // original entry first.
            if(phoneModel == 1) {
	            filtersByGroup[0] =
	                new LocalFilterInfo[] {
	                		new LocalFilterInfo(
	                                0, R.drawable.gallevio_imagelib_beautify_group_icon, originalTitle, 1),
	                    	new LocalFilterInfo(
	                                48, R.drawable.gallevio_imagelib_beautify_group_icon, R.string.beauty_rosy_title, 100),
	                        new LocalFilterInfo(
	                                52, R.drawable.gallevio_imagelib_beautify_group_icon, R.string.beauty_rosy_gold_title, 111),
	                        new LocalFilterInfo(
	                                49, R.drawable.gallevio_imagelib_beautify_group_icon, R.string.beauty_glossy_title, 102),
	                        new LocalFilterInfo(
	                                50, R.drawable.gallevio_imagelib_beautify_group_icon, R.string.beauty_natural_title, 101),
	                        new LocalFilterInfo(
	                                51, R.drawable.gallevio_imagelib_beautify_group_icon, R.string.beauty_light_title, 103),
	                        new LocalFilterInfo(
	                                47, R.drawable.gallevio_imagelib_beautify_group_icon, R.string.s0_title, 104),
	                        new LocalFilterInfo(
	                                37, R.drawable.gallevio_imagelib_beautify_group_icon, R.string.s1_title, 105),
	                        new LocalFilterInfo(
	                                29, R.drawable.gallevio_imagelib_beautify_group_icon, R.string.s2_title, 106),
	                        new LocalFilterInfo(
	                                30, R.drawable.gallevio_imagelib_beautify_group_icon, R.string.s4_title, 107),
	                        new LocalFilterInfo(
	                                39, R.drawable.gallevio_imagelib_beautify_group_icon, R.string.s5_title, 108),
	                        new LocalFilterInfo(
	                                 1, R.drawable.gallevio_imagelib_beautify_group_icon, R.string.s7_title, 109),
	                        new LocalFilterInfo(
	                                14, R.drawable.gallevio_imagelib_beautify_group_icon, R.string.s8_title, 110)
	                };
            }else if(phoneModel == 2){
		        	// init runs before isSupported is read. It runs again on every construction
		        	// with phoneModel 2, including the first getInstance call.
		        	CameraSupport.instance.init();
	        		// Supported case: group 0 gets one long list that repeats entries from the
	        		// beauty, bw, landscape, vintage and halo sets, each with its own numbered
	        		// icon. It has no original entry.
	        		if(CameraSupport.instance.isSupported()){
		                // In this list each entry's last argument equals the numeric suffix of its
		                // icon name, for example 115 with group_icon_115 and 500 with
		                // group_icon_500.
		                filtersByGroup[0] =
		                    	new LocalFilterInfo[] {
		                    			new LocalFilterInfo(
		                                    48, R.drawable.gallevio_imagelib_beautify_group_icon_100, R.string.beauty_rosy_title, 100),
		                            	new LocalFilterInfo(
		                                        52, R.drawable.gallevio_imagelib_beautify_group_icon_111, R.string.beauty_rosy_gold_title, 111),
		                                new LocalFilterInfo(
		                                        53, R.drawable.gallevio_imagelib_beautify_group_icon_112, R.string.s9_title, 112),
		                                new LocalFilterInfo(
		                                        50, R.drawable.gallevio_imagelib_beautify_group_icon_101, R.string.beauty_natural_title, 101),
		                                new LocalFilterInfo(
		                                        54, R.drawable.gallevio_imagelib_beautify_group_icon_113, R.string.s10_title, 113),
		                                new LocalFilterInfo(
		                                        51, R.drawable.gallevio_imagelib_beautify_group_icon_103, R.string.beauty_light_title, 103),
		                                new LocalFilterInfo(
		                                        56, R.drawable.gallevio_imagelib_beautify_group_icon_115, R.string.s12_title, 115),
		                                new LocalFilterInfo(
		                                        49, R.drawable.gallevio_imagelib_beautify_group_icon_102, R.string.beauty_glossy_title, 102),
		                                new LocalFilterInfo(
		                                        47, R.drawable.gallevio_imagelib_beautify_group_icon_104, R.string.s0_title, 104),
		                                new LocalFilterInfo(
		                                        37, R.drawable.gallevio_imagelib_beautify_group_icon_105, R.string.s1_title, 105),
		                                new LocalFilterInfo(
		                                        14, R.drawable.gallevio_imagelib_beautify_group_icon_110, R.string.s8_title, 110),
		                                new LocalFilterInfo(
		                                        39, R.drawable.gallevio_imagelib_beautify_group_icon_108, R.string.s5_title, 108),
		                                new LocalFilterInfo(
		                                         1, R.drawable.gallevio_imagelib_beautify_group_icon_109, R.string.s7_title, 109),
		                                new LocalFilterInfo(
		                                        29, R.drawable.gallevio_imagelib_beautify_group_icon_106, R.string.s2_title, 106),
		                                new LocalFilterInfo(
		                                        30, R.drawable.gallevio_imagelib_beautify_group_icon_107, R.string.s4_title, 107),
		                                new LocalFilterInfo(
		                                        10, R.drawable.gallevio_imagelib_beautify_group_icon_500, R.string.bw1_title, 500),
		                                new LocalFilterInfo(
		                                         9, R.drawable.gallevio_imagelib_beautify_group_icon_501, R.string.bw2_title, 501),
		                                new LocalFilterInfo(
		                                        36, R.drawable.gallevio_imagelib_beautify_group_icon_503, R.string.bw4_title, 503),
		                                new LocalFilterInfo(
		                                        44, R.drawable.gallevio_imagelib_beautify_group_icon_504, R.string.bw5_title, 504),
		                                new LocalFilterInfo(
		                                        43, R.drawable.gallevio_imagelib_beautify_group_icon_505, R.string.bw6_title, 505),
		                                new LocalFilterInfo(
		                                        28, R.drawable.gallevio_imagelib_beautify_group_icon_502, R.string.bw3_title, 502),
		                                new LocalFilterInfo(
		                                        19, R.drawable.gallevio_imagelib_beautify_group_icon_506, R.string.bw7_title, 506),
		                                new LocalFilterInfo(
		                                        45, R.drawable.gallevio_imagelib_beautify_group_icon_507, R.string.bw8_title, 507),
		                                new LocalFilterInfo(
		                                        41, R.drawable.gallevio_imagelib_beautify_group_icon_300, R.string.sc1_title, 300),
		                                new LocalFilterInfo(
		                                         3, R.drawable.gallevio_imagelib_beautify_group_icon_301, R.string.sc2_title, 301),
		                                new LocalFilterInfo(
		                                         5, R.drawable.gallevio_imagelib_beautify_group_icon_302, R.string.sc3_title, 302),
		                                new LocalFilterInfo(
		                                         6, R.drawable.gallevio_imagelib_beautify_group_icon_303, R.string.sc4_title, 303),
		                                new LocalFilterInfo(
		                                         7, R.drawable.gallevio_imagelib_beautify_group_icon_304, R.string.sc5_title, 304),
		                                new LocalFilterInfo(
		                                         8, R.drawable.gallevio_imagelib_beautify_group_icon_305, R.string.sc6_title, 305),
		                                new LocalFilterInfo(
		                                        15, R.drawable.gallevio_imagelib_beautify_group_icon_306, R.string.sc7_title, 306),
		                                new LocalFilterInfo(
		                                        16, R.drawable.gallevio_imagelib_beautify_group_icon_307, R.string.sc8_title, 307),
		                                new LocalFilterInfo(
		                                         2, R.drawable.gallevio_imagelib_beautify_group_icon_201, R.string.v2_title, 201),
		                                new LocalFilterInfo(
		                                         4, R.drawable.gallevio_imagelib_beautify_group_icon_202, R.string.v3_title, 202),
		                                new LocalFilterInfo(
		                                        38, R.drawable.gallevio_imagelib_beautify_group_icon_208, R.string.s3_title, 208),
		                                new LocalFilterInfo(
		                                        40, R.drawable.gallevio_imagelib_beautify_group_icon_209, R.string.s6_title, 209),
		                                new LocalFilterInfo(
		                                        46, R.drawable.gallevio_imagelib_beautify_group_icon_200, R.string.v1_title, 200),
		                                new LocalFilterInfo(
		                                        17, R.drawable.gallevio_imagelib_beautify_group_icon_206, R.string.v7_title, 206),
		                                new LocalFilterInfo(
		                                        18, R.drawable.gallevio_imagelib_beautify_group_icon_207, R.string.v8_title, 207),
		                                new LocalFilterInfo(
		                                        11, R.drawable.gallevio_imagelib_beautify_group_icon_203, R.string.v4_title, 203),
		                                new LocalFilterInfo(
		                                        12, R.drawable.gallevio_imagelib_beautify_group_icon_204, R.string.v5_title, 204),
		                                new LocalFilterInfo(
		                                        13, R.drawable.gallevio_imagelib_beautify_group_icon_205, R.string.v6_title, 205),
		                                new LocalFilterInfo(
		                                        22, R.drawable.gallevio_imagelib_beautify_group_icon_400, R.string.h1_title, 400),
		                                new LocalFilterInfo(
		                                        23, R.drawable.gallevio_imagelib_beautify_group_icon_402, R.string.h3_title, 402),
		                                new LocalFilterInfo(
		                                        24, R.drawable.gallevio_imagelib_beautify_group_icon_407, R.string.h8_title, 407),
		                                new LocalFilterInfo(
		                                        26, R.drawable.gallevio_imagelib_beautify_group_icon_401, R.string.h2_title, 401),
		                                new LocalFilterInfo(
		                                        42, R.drawable.gallevio_imagelib_beautify_group_icon_403, R.string.h4_title, 403),
		                                new LocalFilterInfo(
		                                        25, R.drawable.gallevio_imagelib_beautify_group_icon_404, R.string.h5_title, 404),
		                                new LocalFilterInfo(
		                                        27, R.drawable.gallevio_imagelib_beautify_group_icon_405, R.string.h6_title, 405),
		                                new LocalFilterInfo(
		                                        35, R.drawable.gallevio_imagelib_beautify_group_icon_406, R.string.h7_title, 406)
		                    	};
		                // Supported case: the original entry plus the two rosy entries. The
		                // unconditional assignment of filtersByGroup[1] further down runs
		                // afterwards for every phoneModel and replaces this array.
		                filtersByGroup[1] =
		                		new LocalFilterInfo[] {
		                                new LocalFilterInfo(
		                                        0, R.drawable.gallevio_imagelib_beautify_group_icon, originalTitle, 1),
		                                new LocalFilterInfo(
		                                        48, R.drawable.gallevio_imagelib_beautify_group_icon_100, R.string.beauty_rosy_title, 100),
		                                new LocalFilterInfo(
		                                        52, R.drawable.gallevio_imagelib_beautify_group_icon_111, R.string.beauty_rosy_gold_title, 111)
		                };
	        		}else{
		                // Unsupported case: twelve entries with the generic icon. This is the
		                // phoneModel 1 list without the s0 entry (first argument 47, last 104).
		                filtersByGroup[0] =
		                    	new LocalFilterInfo[] {
		                    			new LocalFilterInfo(
		                                        0, R.drawable.gallevio_imagelib_beautify_group_icon, originalTitle, 1),
		                            	new LocalFilterInfo(
		                                        48, R.drawable.gallevio_imagelib_beautify_group_icon, R.string.beauty_rosy_title, 100),
		                                new LocalFilterInfo(
		                                        52, R.drawable.gallevio_imagelib_beautify_group_icon, R.string.beauty_rosy_gold_title, 111),
		                                new LocalFilterInfo(
		                                        49, R.drawable.gallevio_imagelib_beautify_group_icon, R.string.beauty_glossy_title, 102),
		                                new LocalFilterInfo(
		                                        50, R.drawable.gallevio_imagelib_beautify_group_icon, R.string.beauty_natural_title, 101),
		                                new LocalFilterInfo(
		                                        51, R.drawable.gallevio_imagelib_beautify_group_icon, R.string.beauty_light_title, 103),
		                                new LocalFilterInfo(
		                                        37, R.drawable.gallevio_imagelib_beautify_group_icon, R.string.s1_title, 105),
		                                new LocalFilterInfo(
		                                        29, R.drawable.gallevio_imagelib_beautify_group_icon, R.string.s2_title, 106),
		                                new LocalFilterInfo(
		                                        30, R.drawable.gallevio_imagelib_beautify_group_icon, R.string.s4_title, 107),
		                                new LocalFilterInfo(
		                                        39, R.drawable.gallevio_imagelib_beautify_group_icon, R.string.s5_title, 108),
		                                new LocalFilterInfo(
		                                         1, R.drawable.gallevio_imagelib_beautify_group_icon, R.string.s7_title, 109),
		                                new LocalFilterInfo(
		                                        14, R.drawable.gallevio_imagelib_beautify_group_icon, R.string.s8_title, 110)
		                                 
		                    	};
	        		}
            }else if(phoneModel == 3) {
                // phoneModel 3: the original entry with the dedicated original icon, followed only
                // by the s-series entries with numbered icons. None of the rosy, glossy, natural
                // or light entries are included.
                filtersByGroup[0] =
                    new LocalFilterInfo[] {
                    		new LocalFilterInfo(
                    				0, R.drawable.gallevio_imagelib_original_icon, originalTitle, 1),
                            new LocalFilterInfo(
                                    37, R.drawable.gallevio_imagelib_beautify_group_icon_105, R.string.s1_title, 105),
                            new LocalFilterInfo(
                                    29, R.drawable.gallevio_imagelib_beautify_group_icon_106, R.string.s2_title, 106),
                            new LocalFilterInfo(
                                    30, R.drawable.gallevio_imagelib_beautify_group_icon_107, R.string.s4_title, 107),
                            new LocalFilterInfo(
                                    39, R.drawable.gallevio_imagelib_beautify_group_icon_108, R.string.s5_title, 108),
                            new LocalFilterInfo(
                                    1, R.drawable.gallevio_imagelib_beautify_group_icon_109, R.string.s7_title, 109),
                            new LocalFilterInfo(
                                    14, R.drawable.gallevio_imagelib_beautify_group_icon_110, R.string.s8_title, 110)
                        
                    };
            }
            // Vintage list, assigned for every phoneModel. These LocalFilterInfo objects are
            // separate from the vintage entries inside the phoneModel 2 beauty list, so editing
            // one list does not change the other.
            filtersByGroup[1] =
                new LocalFilterInfo[] {
                        new LocalFilterInfo(
                                0, R.drawable.gallevio_imagelib_original_icon, originalTitle, 10),
                        new LocalFilterInfo(
                                46, R.drawable.gallevio_imagelib_beautify_group_icon_200, R.string.v1_title, 200),
                        new LocalFilterInfo(
                                2, R.drawable.gallevio_imagelib_beautify_group_icon_201, R.string.v2_title, 201),
                        new LocalFilterInfo(
                                4, R.drawable.gallevio_imagelib_beautify_group_icon_202, R.string.v3_title, 202),
                        new LocalFilterInfo(
                                11, R.drawable.gallevio_imagelib_beautify_group_icon_203, R.string.v4_title, 203),
                        new LocalFilterInfo(
                                12, R.drawable.gallevio_imagelib_beautify_group_icon_204, R.string.v5_title, 204),
                        new LocalFilterInfo(
                                13, R.drawable.gallevio_imagelib_beautify_group_icon_205, R.string.v6_title, 205),
                        new LocalFilterInfo(
                                17, R.drawable.gallevio_imagelib_beautify_group_icon_206, R.string.v7_title, 206),
                        new LocalFilterInfo(
                                18, R.drawable.gallevio_imagelib_beautify_group_icon_207, R.string.v8_title, 207),
                        new LocalFilterInfo(
                                38, R.drawable.gallevio_imagelib_beautify_group_icon_208, R.string.s3_title, 208),
                        new LocalFilterInfo(
                                40, R.drawable.gallevio_imagelib_beautify_group_icon_209, R.string.s6_title, 209)
                    };
            // Landscape list: the original entry, then sc1 to sc8. Each last argument matches its
            // icon suffix, 300 to 307.
            filtersByGroup[2] =
                new LocalFilterInfo[] {
                        new LocalFilterInfo(
                                0, R.drawable.gallevio_imagelib_original_icon, originalTitle, 19),
                        new LocalFilterInfo(
                                41, R.drawable.gallevio_imagelib_beautify_group_icon_300, R.string.sc1_title, 300),
                        new LocalFilterInfo(
                                 3, R.drawable.gallevio_imagelib_beautify_group_icon_301, R.string.sc2_title, 301),
                        new LocalFilterInfo(
                                 5, R.drawable.gallevio_imagelib_beautify_group_icon_302, R.string.sc3_title, 302),
                        new LocalFilterInfo(
                                 6, R.drawable.gallevio_imagelib_beautify_group_icon_303, R.string.sc4_title, 303),
                        new LocalFilterInfo(
                                 7, R.drawable.gallevio_imagelib_beautify_group_icon_304, R.string.sc5_title, 304),
                        new LocalFilterInfo(
                                 8, R.drawable.gallevio_imagelib_beautify_group_icon_305, R.string.sc6_title, 305),
                        new LocalFilterInfo(
                                15, R.drawable.gallevio_imagelib_beautify_group_icon_306, R.string.sc7_title, 306),
                        new LocalFilterInfo(
                                16, R.drawable.gallevio_imagelib_beautify_group_icon_307, R.string.sc8_title, 307)
                    };
            // Halo list in h1 to h8 order, last arguments 400 to 407. The phoneModel 2 beauty list
            // holds its own halo entries in a different order.
            filtersByGroup[3] =
                new LocalFilterInfo[] {
                        new LocalFilterInfo(
                                0, R.drawable.gallevio_imagelib_original_icon, originalTitle, 28),

                        new LocalFilterInfo(
                                22, R.drawable.gallevio_imagelib_beautify_group_icon_400, R.string.h1_title, 400),
                        new LocalFilterInfo(
                                26, R.drawable.gallevio_imagelib_beautify_group_icon_401, R.string.h2_title, 401),
                        new LocalFilterInfo(
                                23, R.drawable.gallevio_imagelib_beautify_group_icon_402, R.string.h3_title, 402),
                        new LocalFilterInfo(
                                42, R.drawable.gallevio_imagelib_beautify_group_icon_403, R.string.h4_title, 403),
                        new LocalFilterInfo(
                                25, R.drawable.gallevio_imagelib_beautify_group_icon_404, R.string.h5_title, 404),
                        new LocalFilterInfo(
                                27, R.drawable.gallevio_imagelib_beautify_group_icon_405, R.string.h6_title, 405),
                        new LocalFilterInfo(
                                35, R.drawable.gallevio_imagelib_beautify_group_icon_406, R.string.h7_title, 406),
                        new LocalFilterInfo(
                                24, R.drawable.gallevio_imagelib_beautify_group_icon_407, R.string.h8_title, 407)

                    };
            // Black-and-white list: the original entry, then bw1 to bw8, with last arguments 500
            // to 507 matching their icons.
            filtersByGroup[4] =
                new LocalFilterInfo[] {
                        new LocalFilterInfo(
                                0, R.drawable.gallevio_imagelib_original_icon, originalTitle, 37),

                        new LocalFilterInfo(
                                10, R.drawable.gallevio_imagelib_beautify_group_icon_500, R.string.bw1_title, 500),
                        new LocalFilterInfo(
                                 9, R.drawable.gallevio_imagelib_beautify_group_icon_501, R.string.bw2_title, 501),
                        new LocalFilterInfo(
                                28, R.drawable.gallevio_imagelib_beautify_group_icon_502, R.string.bw3_title, 502),
                        new LocalFilterInfo(
                                36, R.drawable.gallevio_imagelib_beautify_group_icon_503, R.string.bw4_title, 503),
                        new LocalFilterInfo(
                                44, R.drawable.gallevio_imagelib_beautify_group_icon_504, R.string.bw5_title, 504),
                        new LocalFilterInfo(
                                43, R.drawable.gallevio_imagelib_beautify_group_icon_505, R.string.bw6_title, 505),
                        new LocalFilterInfo(
                                19, R.drawable.gallevio_imagelib_beautify_group_icon_506, R.string.bw7_title, 506),
                        new LocalFilterInfo(
                                45, R.drawable.gallevio_imagelib_beautify_group_icon_507, R.string.bw8_title, 507)

                    };


        }
        // Each group gets a title, icon, color, its filter array by reference and a trailing int
        // from 1 to 5. A null filtersByGroup slot passes through here unchanged as a null list.
        groups = 
            new FilterGroupInfo[] {
                new FilterGroupInfo(
                        R.string.beauty,
                        R.drawable.gallevio_imagelib_beautify_group_icon,
                        R.color.earthy_yellow,
                        filtersByGroup[0], 1),
                new FilterGroupInfo(
                        R.string.vintage,
                        R.drawable.gallevio_imagelib_vintage_group_icon,
                        R.color.purple_red_color,
                        filtersByGroup[1], 2),
                new FilterGroupInfo(
                        R.string.landscape_1,
                        R.drawable.gallevio_imagelib_landscape_group_icon,
                        R.color.green_light_color,
                        filtersByGroup[2], 3),
                new FilterGroupInfo(
                        R.string.halo,
                        R.drawable.gallevio_imagelib_halo_group_icon,
                        R.color.red_color,
                        filtersByGroup[3], 4),
                new FilterGroupInfo(
                        R.string.bw,
                        R.drawable.gallevio_imagelib_bw_group_icon,
                        R.color.gray_black_color,
                        filtersByGroup[4], 5),
                new FilterGroupInfo(-1, R.string.cloud_supplies),
        };
        
        // Each visible group: the original entry, the selected filters, then a "more" button
        visibleFiltersByGroup = new LocalFilterInfo[5][];
        // The fixed bound of 5 mirrors the length of filtersByGroup.
        for(int group=0; group<5; group++){
        	// Null or empty lists are skipped and their visible slot stays null. For example,
        	// phoneModel 4 leaves visibleFiltersByGroup[0] null while slots 1 to 4 are filled.
        	if(filtersByGroup[group] != null && filtersByGroup[group].length > 0){
        		// The first pass only counts selected entries, so the visible array can be sized
        		// exactly before it is filled.
        		int selected_group_size = 0;
        		for(int i=0; i < filtersByGroup[group].length; i++){
        			if(filtersByGroup[group][i].selected){
        				selected_group_size++;
        			}
        		}
        		// Starts at 1 because slot 0 is reserved for the fresh original entry written just
        		// below.
        		int index = 1;
        		// Example: a group with 3 selected entries gets length 1 + 3 + 1 = 5. With none
        		// selected, the length is 2, holding only the original entry and the "more" entry.
        		visibleFiltersByGroup[group] = new LocalFilterInfo[1 + selected_group_size + 1];
        		// Always a new original entry with the generic beautify icon and last argument 1,
        		// whatever the group. If a group's own original entry is selected, it is copied as
        		// well, right after this one.
        		visibleFiltersByGroup[group][0] = new LocalFilterInfo(0, R.drawable.gallevio_imagelib_beautify_group_icon, originalTitle, 1);
        		// The second pass keeps the source order. The same entry objects end up in both
        		// filtersByGroup and visibleFiltersByGroup, so a change to one entry shows in
        		// both.
        		for(int i=0; i < filtersByGroup[group].length; i++){
        			if(filtersByGroup[group][i].selected){
        				// This uses the same selected test as the counting pass, so the writes
        				// stop exactly one slot short of the end.
        				visibleFiltersByGroup[group][index] = filtersByGroup[group][i];
        				// After the loop, index equals 1 + selected_group_size, the last slot,
        				// which the "more" entry fills.
        				index++;
        			}
        		}
        		// The trailing "more" entry differs from real filter entries by a first argument
        		// of -1 and a last argument of 0.
        		visibleFiltersByGroup[group][index] = new LocalFilterInfo(-1, R.drawable.homepage_bottom_icon_more_filter, R.string.filter_more_button, 0);
        	}
        }
        // Mirrors groups index for index, with the same titles, icons, colors and trailing
        // numbers; only the filter list differs.
        visibleGroups =
                new FilterGroupInfo[] {
                    new FilterGroupInfo(
                            R.string.beauty,
                            R.drawable.gallevio_imagelib_beautify_group_icon,
                            R.color.earthy_yellow,
                            visibleFiltersByGroup[0], 1),
                    new FilterGroupInfo(
                            R.string.vintage,
                            R.drawable.gallevio_imagelib_vintage_group_icon,
                            R.color.purple_red_color,
                            visibleFiltersByGroup[1], 2),
                    new FilterGroupInfo(
                            R.string.landscape_1,
                            R.drawable.gallevio_imagelib_landscape_group_icon,
                            R.color.green_light_color,
                            visibleFiltersByGroup[2], 3),
                    new FilterGroupInfo(
                            R.string.halo,
                            R.drawable.gallevio_imagelib_halo_group_icon,
                            R.color.red_color,
                            visibleFiltersByGroup[3], 4),
                    new FilterGroupInfo(
                            R.string.bw,
                            R.drawable.gallevio_imagelib_bw_group_icon,
                            R.color.gray_black_color,
                            visibleFiltersByGroup[4], 5),
                    new FilterGroupInfo(-1, R.string.cloud_supplies),
            };
    }

    /**
     * Builds a phoneModel 1 catalog. It never calls CameraSupport and does not set the shared
     * instance.
     */
    public FilterCatalog() {
        this(1);
    }

    /**
     * synchronized, so concurrent first calls create only one catalog. Once built, the same object
     * is returned even if camera support would now report differently.
     */
    public static synchronized FilterCatalog getInstance(){
    	if(instance == null){
    		// phoneModel 2, so the first call to this method also runs
    		// CameraSupport.instance.init().
    		instance = new FilterCatalog(2);
    	}
    	return instance;
    }
    
    /**
     * Finds the filter with the given title; an empty title yields the first
     * default-category filter, anything else unmatched yields the original.
     */
    public static IFilterInfo findFilter(String title, Context mContext)
    {
        // previousGroup and its filter list are read statically. Both must be set before this
        // call, or it fails with a NullPointerException.
        List<IFilterInfo> filterSet_Fetch = CameraSettings2.previousGroup.getFilterInfoList();
        // The ArrayList copy lets the original entry be inserted at index 0 without changing the
        // list that previousGroup holds.
        List<IFilterInfo> filterSet = new ArrayList<IFilterInfo>(filterSet_Fetch);
        // Inserted at index 0 so that the original entry can be matched by title and also serves
        // as the fallback for i = 0.
        filterSet.add (0, new LocalFilterInfo (0,
        		R.drawable.gallevio_imagelib_beautify_group_icon,
        		originalTitle, 1));
        // The size includes the inserted entry, so it is at least 1 and index 0 always exists.
        int filterSet_size = filterSet.size();
        int i;
        for (i = 0; i < filterSet_size; i ++)
        {
        	// Compares case-insensitively against titles resolved through mContext. A null title
        	// throws here. The first match wins, so when titles collide the inserted original
        	// entry is returned ahead of list entries.
        	if (title.equalsIgnoreCase(filterSet.get (i).getTitle(mContext)))
        	{
        		return filterSet.get (i);
        	}
        }
        
        // Reached with an empty title only when no entry's resolved title is empty, since an empty
        // title would have matched in the loop above.
        if (("").equals(title))
        {
        	// The scan starts at 0 and includes the inserted original entry. break leaves i
        	// pointing at the first entry whose category is CATEGORY_DEFAULT.
        	for (i = 0; i < filterSet_size; i ++)
        	{
        		if (filterSet.get (i).getCategory() == FilterConstants.CATEGORY_DEFAULT)
        		{
        			break;
        		}
        	}
        	// No default found leaves i equal to the size, one past the end, so it is reset to the
        	// original entry. Example: a source list [A, B] where only B is default gives
        	// filterSet [original, A, B] and returns B; if neither is default, the original is
        	// returned.
        	if (i == filterSet_size)
        		i = 0;
        }
        else
        {
        	// A non-empty title that matched nothing always falls back to the inserted original
        	// entry.
        	i = 0;
        }
        
        // i is always in range here: it is a matching default index, or 0, and index 0 always
        // exists.
        return filterSet.get (i);
    }
}
