/*
 * Describes one filter group of one of three kinds, chosen by dataType: local groups built from
 * app resources, cloud groups parsed from server JSON, and store entries that carry only a name.
 * The getters for name, icon and background switch on that kind, so a field used by one kind is
 * ignored by another. The filter array and the selected filter are transient. They travel through
 * a Parcel but are left out of the Gson copy the manager writes to disk, so groups read back from
 * there have no filter array. writeToParcel and CREATOR must write and read fields in the same
 * order.
 */
package com.gallevio.imagelib.resources.filter;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.gallevio.baselib.common.LocaleHelper;
import com.gallevio.baselib.resources.BaseResourcesInfo;
import com.gallevio.imagelib.filter.filterinfo.IFilterInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * package filter info.
 * 
 */
public class FilterGroupInfo extends BaseResourcesInfo {

	/**
	 * The highest filter_math value this code handles; isSupport compares against it.
	 */
	public static final int FILTER_BASE_MATH = 1;

	/**
	 * These three are the only kinds the getters know; a group made by the no-argument constructor
	 * and never parsed keeps dataType 0 and matches none of them.
	 */
	private static final int DATA_TYPE_LOCAL = 1;
	private static final int DATA_TYPE_CLOUD = 2;
	private static final int DATA_TYPE_STOREENTRY = 3;

	public static final Parcelable.Creator<FilterGroupInfo> CREATOR = new Parcelable.Creator<FilterGroupInfo>() {

		@Override
		public FilterGroupInfo createFromParcel(Parcel source) {
			FilterGroupInfo mFilterGroupInfo = new FilterGroupInfo();
			// Base fields come first, then the fields in exactly the order writeToParcel writes
			// them, so a new field needs the same position in both places.
			mFilterGroupInfo.baseCreateFromParcel(source);
			mFilterGroupInfo.nateiveNameId = source.readInt();
			mFilterGroupInfo.nativeIconId = source.readInt();
			mFilterGroupInfo.nativeBackgroundId = source.readInt();
			mFilterGroupInfo.name = source.readString();
			mFilterGroupInfo.logoUrl = source.readString();
			mFilterGroupInfo.backgroundColor = source.readInt();
			mFilterGroupInfo.filter_math = source.readInt();
			mFilterGroupInfo.bannerUrl = source.readString();
			mFilterGroupInfo.selFilterInfo = (IFilterInfo) source.readParcelable(IFilterInfo.class
					.getClassLoader());
			Parcelable[] temp = source.readParcelableArray(IFilterInfo.class.getClassLoader());
			if (null != temp) {
				// readParcelableArray returns a Parcelable[], so it is copied into a true
				// IFilterInfo[]; a null array stays null.
				mFilterGroupInfo.mFilterInfoArray = Arrays.copyOf(temp, temp.length,
						IFilterInfo[].class);
			}
			mFilterGroupInfo.dataType = source.readInt();
			return mFilterGroupInfo;
		}

		@Override
		public FilterGroupInfo[] newArray(int size) {
			return new FilterGroupInfo[size];
		}
	};

	/**
	 * Fills returnObj, or a new group when it is null, from one server entry and marks it as cloud
	 * data; a null entry gives null.
	 */
	public static FilterGroupInfo parseJsonForFilterGroupInfo(JSONObject cache,
			FilterGroupInfo returnObj, boolean isCloud) {

		if (null != cache) {
			if (null == returnObj) {
				returnObj = new FilterGroupInfo();
			}

			returnObj.id = cache.optString("id");

			// "name" holds a JSON array string of {lang, name} objects, looked up by the locale
			// country code in lower case, e.g. "de", with "default" as the fallback.
			String nameJson = cache.optString("name");
			try {
				JSONArray array = new JSONArray(nameJson);
				Map<String, String> lang2filterNameMap = new HashMap<String, String>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.optJSONObject(i);
					if (null != obj && !TextUtils.isEmpty(obj.optString("lang"))) {
						lang2filterNameMap.put(obj.optString("lang"), obj.optString("name"));
					}
				}

				String countryCode = LocaleHelper.getLocale().getCountry();

				if (null != countryCode && lang2filterNameMap.containsKey(countryCode.toLowerCase())) {
					returnObj.name = lang2filterNameMap.get(countryCode.toLowerCase());
				}
				// On a reused returnObj, an existing name is kept when no country matches, because
				// the default is used only when the name is empty.
				if (TextUtils.isEmpty(returnObj.name)) {
					returnObj.name = lang2filterNameMap.get("default");
				}
			} catch (JSONException e) {
				// A name that is not a JSON array leaves name unchanged, and the other fields are
				// still filled.
				e.printStackTrace();
			}

			if (!TextUtils.isEmpty(cache.optString("bg"))) {
				// Color.parseColor accepts forms such as "#RRGGBB"; an unparseable value throws
				// IllegalArgumentException out of this method.
				returnObj.backgroundColor = Color.parseColor(cache.optString("bg"));
			}

			returnObj.logoUrl = cache.isNull("img_url") ? null : cache.optString("img_url");
			returnObj.bannerUrl = cache.isNull("banner") ? null : cache.optString("banner");

			returnObj.packageName = cache.optString("package_name");
			returnObj.archivesUrl = cache.isNull("zip") ? null : cache.optString("zip");
			returnObj.versionCode = cache.optInt("version");
			returnObj.count = cache.optInt("count");
			returnObj.archivesSize = cache.optInt("zip_size");
			// An isNew value above zero gives type 2, which isNew() reads; anything else gives
			// type 1.
			if (0 < cache.optInt("isNew", 0)) {
				returnObj.type = 2;
			} else {
				returnObj.type = 1;
			}
			if (0 < cache.optInt("isLocal", 0)) {
				// A group flagged local is marked installed (state 3) without any disk check;
				// other groups are left for FilterGroupList.load to check.
				returnObj.archieveState = 3;
			}

			// Only lock value 1 sets lockState to 2; any other value leaves lockState as it was.
			switch (cache.optInt("lock", 0)) {
			case 1:
				returnObj.lockState = 2;
				break;

			default:
				break;
			}

			returnObj.filter_math = cache.optInt("filter_math", 0);

			returnObj.dataType = DATA_TYPE_CLOUD;
			return returnObj;
		}
		return null;
	}

	public int backgroundColor;

	public String bannerUrl;

	public int nativeBackgroundId;

	public String name;

	public int nateiveNameId;

	public int count;

	transient IFilterInfo selFilterInfo;

	public int filter_math;

	protected transient IFilterInfo[] mFilterInfoArray;

	int dataType;

	public FilterGroupInfo() {
		super(4);
	}

	/**
	 * Constructor for Store Entry
	 */
	public FilterGroupInfo(int groupID, int resId) {
		// Store entries carry only an id and a name resource; the icon and background getters
		// return null and 0 for them.
		super(4);
		id = String.valueOf(groupID);
		nateiveNameId = resId;
		dataType = DATA_TYPE_STOREENTRY;
	}

	/**
	 * Constructor for native resource
	 */
	public FilterGroupInfo(int nameStrRes, int istrRes, int bgRes, IFilterInfo[] filterInfoArray, int groupID) {
		super(4);
		id = String.valueOf(groupID);
		nateiveNameId = nameStrRes;
		nativeIconId = istrRes;
		nativeBackgroundId = bgRes;
		mFilterInfoArray = filterInfoArray;
		// The package name is the numeric id, and state 3 makes isInstall true with no archive on
		// disk.
		packageName = id;
		archieveState = 3;
		dataType = DATA_TYPE_LOCAL;
	}

	public boolean isStoreEntry() {
		return dataType == DATA_TYPE_STOREENTRY;
	}

	public boolean isLocal() {
		return dataType == DATA_TYPE_LOCAL;
	}
	
	public boolean isCloudData() {
		return dataType == DATA_TYPE_CLOUD;
	}

	/**
	 * 得到图标的资源
	 */
	public Object getIconRes() {
		// Returns an Integer resource id for local groups, a URL String for cloud groups and null
		// for store entries, so callers must check the type.
		if (isLocal()) {
			return nativeIconId;
		} else if (isCloudData()) {
			return logoUrl;
		}

		return null;
	}

	public void setFilterInfoArray(IFilterInfo[] filterInfoArray) {
		mFilterInfoArray = filterInfoArray;
	}

	/**
	 * 返回该套滤镜所包含的滤镜数量
	 * 
	 * @return 如果filter array不存在，则返回－1
	 */
	public int getFilterInfoCount() {
		// -1 means no array was set, which differs from 0 for an empty array; groups read back
		// through Gson give -1.
		return (null != mFilterInfoArray) ? mFilterInfoArray.length : -1;
	}

	/**
	 * 获得当前的包名
	 */
	public String getPkgName() {
		return packageName;
	}

	public boolean isNew() {
		return this.type == 2;
	}

	public boolean isInstall() {
		// States 2 and 3 both count as installed: FilterGroupList.load sets 2 after a disk check,
		// and local groups get 3.
		return this.archieveState == 3
				|| this.archieveState == 2;
	}

	public boolean isSupport() {
		// E.g. a filter_math of 0 or 1 is supported and 2 is not.
		return filter_math <= FILTER_BASE_MATH;
	}

	public String getNameText(Context context) {
		if (isLocal()) {
			return context.getResources().getString(nateiveNameId);
		} else if (isCloudData()) {
			return name;
		} else if (isStoreEntry()) {
			return context.getResources().getString(nateiveNameId);
		}

		return null;
	}

	/**
	 * 得到介绍文字的背景颜色
	 * 
	 * @param context
	 * @return 背景色
	 */
	public int getNameBgColor(Context context) {
		if (isLocal()) {
			return context.getResources().getColor(nativeBackgroundId);
		} else if (isCloudData()) {
			return backgroundColor;
		}

		// Store entries and unknown kinds give 0.
		return 0;
	}

	/**
	 * 得到filterinfo数组对应的列表
	 * 
	 * @return the list of filterinfo
	 */
	public List<IFilterInfo> getFilterInfoList() {
		// Arrays.asList gives a fixed-size view backed by the array, so set() on the list writes
		// into mFilterInfoArray.
		return null != mFilterInfoArray ? Arrays.asList(mFilterInfoArray) : null;
	}

	/**
	 * 设置选中的滤镜
	 */
	public void setSelFilterInfo(IFilterInfo selFilterInfo) {
		this.selFilterInfo = selFilterInfo;
	}

	public IFilterInfo getSelFilterInfo() {
		return selFilterInfo;
	}

	/**
	 * 得到选中滤镜的组内index
	 */
	public int getSelFilterNum() {
		// Matches by category only and returns the first hit; 0 is returned for a match at index
		// 0, for no match and for no selection alike.
		if (null != selFilterInfo && null != mFilterInfoArray) {
			int length = mFilterInfoArray.length;
			for (int i = 0; i < length; i++) {
				if (mFilterInfoArray[i].getCategory() == selFilterInfo.getCategory()) {
					return i;
				}
			}
		}
		return 0;
	}

	/**
	 * 按照category和type来搜索
	 */
	public IFilterInfo getFilterInfo(int category, int fType) {
		IFilterInfo filterInfo = null;
		if (null != mFilterInfoArray && mFilterInfoArray.length > 0) {
			for (int i = 0; i < mFilterInfoArray.length; i++) {
				IFilterInfo temp = mFilterInfoArray[i];
				// Null elements are skipped, and the first element whose category and filter type
				// both match wins.
				if (null != temp && temp.getCategory() == category && temp.getFilterType() == fType) {
					filterInfo = temp;
					break;
				}
			}
		}
		return filterInfo;
	}
	
	/**
	 * 按照idx来搜索
	 */
	public IFilterInfo getSelFilterByIndex(int idx){
		// No checks are made, so the array must be set and the index in range or an exception is
		// thrown; in arrays from loadFilterInfos, index 0 is the Original entry.
		return mFilterInfoArray[idx];
	}

	public void setId(long id) {
		this.id = String.valueOf(id);
	}

	public long getId() {
		// Throws NumberFormatException unless id is a decimal number, e.g. "12" works but a text
		// id does not.
		return Long.valueOf(id);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(nateiveNameId);
		dest.writeInt(nativeIconId);
		dest.writeInt(nativeBackgroundId);
		dest.writeString(name);
		dest.writeString(logoUrl);
		dest.writeInt(backgroundColor);
		dest.writeInt(filter_math);
		dest.writeString(bannerUrl);
		// The selected filter and the array are written even though they are transient, so a
		// Parcel copy keeps them while a Gson copy does not.
		dest.writeParcelable(selFilterInfo, flags);
		dest.writeParcelableArray(mFilterInfoArray, flags);
		dest.writeInt(dataType);
	}
}
