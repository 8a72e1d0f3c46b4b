package com.brarador.vexemphim.data;

/**
 * A phone-book entry for the phone number autocomplete.
 */
public class ContactItem {
    private String name;
    private String phone;
    private boolean selected;
    private String keyword = "";

    public ContactItem(String name, String phone, boolean selected) {
        this.name = name;
        this.phone = phone;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
