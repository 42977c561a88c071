/*
 * Shows each search result as "province，city，district" in one text view, with the search keyword
 * in blue and everything else in dark grey. setKeyword must be called before binding:
 * appendHighlighted calls indexOf on each part with the keyword, which throws if either is null.
 * Only the first match in each part is highlighted.
 */
package com.selvirel.video.weather.view.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvirel.sdk.config.model.CityModel;
import com.selvirel.video.qkdbase.util.text.Spans;
import com.selvirel.video.weather.R;

import java.util.List;

public class SearchResultAdapter extends BaseQuickAdapter {

    /**
     * Shared by every row; changing it does not rebind rows already shown.
     */
    private String keyword;

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindCity(helper, (CityModel) item);
    }

    public SearchResultAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    protected void bindCity(BaseViewHolder helper, CityModel item) {
        String appendProvince = item.province;
        String appendCity = item.city;
        String appendDistrict = item.district;
        Spans.Builder spansBuilder = Spans.builder();
        appendHighlighted(spansBuilder, appendProvince, keyword);
        // Separators are full-width commas in the same grey as unmatched text.
        spansBuilder.append((CharSequence) "，").setForegroundColor(Color.parseColor("#373737"));
        appendHighlighted(spansBuilder, appendCity, keyword);
        spansBuilder.append((CharSequence) "，").setForegroundColor(Color.parseColor("#373737"));
        appendHighlighted(spansBuilder, appendDistrict, keyword);
        helper.setText(R.id.tv_city, spansBuilder.build());
    }

    /**
     * Splits the text at the first match into at most three spans; for text "朝阳区" and keyword "阳",
     * index is 1 and 1+1 is not 3, so "朝" is grey, "阳" blue and "区" grey. An empty keyword gives
     * index 0, so an empty blue span is followed by the whole text in grey.
     */
    private void appendHighlighted(Spans.Builder spansBuilder, String appendText, String highlight) {
        int index = appendText.indexOf(highlight);
        if (index < 0) {
            spansBuilder.append((CharSequence) appendText).setForegroundColor(Color.parseColor("#373737"));
        } else if (index == 0) {
            spansBuilder.append((CharSequence) highlight).setForegroundColor(Color.parseColor("#0089FF"))
                    .append((CharSequence) appendText.substring(index + highlight.length(), appendText.length())).setForegroundColor(Color.parseColor("#373737"));
        } else {
            // When the match ends the text, only the grey prefix and the blue keyword are added,
            // with no empty tail.
            if (highlight.length() + index == appendText.length()) {
                spansBuilder.append((CharSequence) appendText.substring(0, index)).setForegroundColor(Color.parseColor("#373737"))
                        .append((CharSequence) highlight).setForegroundColor(Color.parseColor("#0089FF"));
            } else {
                spansBuilder.append((CharSequence) appendText.substring(0, index)).setForegroundColor(Color.parseColor("#373737"))
                        .append((CharSequence) highlight).setForegroundColor(Color.parseColor("#0089FF"))
                        .append((CharSequence) appendText.substring(index + highlight.length())).setForegroundColor(Color.parseColor("#373737"));
            }
        }
    }
}
