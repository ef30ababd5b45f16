/*
 * Pairs a language string with an auxiliary_language string and a selection flag, all three set by
 * the constructor, which has no no-arg form.
 */
package com.melrerex.gzmetro.model.bean;

public class LanguageListBean {

    private String language;
    private String auxiliary_language;
    /**
     * Public, so code can flip it directly or through setSelect; both change the same field that
     * isSelect returns.
     */
    public boolean isSelect;

    public LanguageListBean(String language, String auxiliary_language, boolean isSelect) {
        this.language = language;
        this.auxiliary_language = auxiliary_language;
        this.isSelect = isSelect;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getAuxiliary_language() {
        return auxiliary_language;
    }

    public void setAuxiliary_language(String auxiliary_language) {
        this.auxiliary_language = auxiliary_language;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
