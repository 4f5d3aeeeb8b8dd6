/*
 * Gson model of one chapter of a premium category. Its three JSON keys map to read-only String
 * fields, and each field stays null when its key is missing.
 */
package raldeza.asoft.com.raldeza.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CategoryWiseChapter {

    @SerializedName("chapter_id")
    @Expose
    private String chapterId;
    @SerializedName("chapter_name")
    @Expose
    private String chapterName;
    @SerializedName("psc_premium_category_id")
    @Expose
    private String pscPremiumCategoryId;

    public String getChapterId() {
        return chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public String getPscPremiumCategoryId() {
        return pscPremiumCategoryId;
    }
}
