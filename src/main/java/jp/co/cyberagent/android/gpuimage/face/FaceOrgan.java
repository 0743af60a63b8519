package jp.co.cyberagent.android.gpuimage.face;

/**
 * The sticker categories, one tab each; an organ's id is its index here.
 */
public final class FaceOrgan {
    public static final String[] sCategories = {
            "suite", "hair", "eyes", "nose", "mouth", "cheek", "neck", "favorite", "background"
    };

    private FaceOrgan() {
    }

    /** -1 for a name that is no category. */
    public static int getIdByName(String name) {
        for (int i = 0; i < sCategories.length; i++) {
            if (sCategories[i].equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    /** null for an id out of range. */
    public static String getNameById(int id) {
        return id >= 0 && id < sCategories.length ? sCategories[id] : null;
    }

    public static boolean isFavorite(int id) {
        return "favorite".equals(getNameById(id));
    }
}
