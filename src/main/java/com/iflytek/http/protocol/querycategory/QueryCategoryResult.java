package com.iflytek.http.protocol.querycategory;

import com.iflytek.http.protocol.BaseResult;

import java.io.Serializable;
import java.util.List;

/**
 * The ring categories, in the order they are shown.
 */
public class QueryCategoryResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    private List<CategoryItem> mCategoryList;

    public List<CategoryItem> getCategoryList() {
        return mCategoryList;
    }

    /**
     * The category at index, or null past the end.
     */
    public CategoryItem getItem(int index) {
        if (mCategoryList == null || index < 0 || index >= mCategoryList.size()) {
            return null;
        }
        return mCategoryList.get(index);
    }

    /**
     * One category: its id, which ring lists are asked for by, and its title.
     */
    public static class CategoryItem implements Serializable {

        private static final long serialVersionUID = 1L;

        public String mId;
        public String mTitle;
    }
}
