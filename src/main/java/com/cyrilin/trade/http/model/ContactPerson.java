/*
 * Holds one contact's name and phone number, compared by value so that duplicate contacts collapse
 * in hash sets and maps.
 */
package com.cyrilin.trade.http.model;

public class ContactPerson {
    private String name;
    private String phone;

    /**
     * 比较两个联系人，用户名和电话号码必须同时相等才表示同一个联系人。
     */
    @Override
    public boolean equals(Object obj) {
        boolean ret = (obj == this);

        if (!ret) {
            if (obj instanceof ContactPerson) {
                ContactPerson user = (ContactPerson) obj;
                // Both fields must be set: a null name or phone throws NullPointerException
                // instead of comparing false.
                ret = user.name.equals(name) && user.phone.equals(phone);
            }
        }

        return ret;
    }

    @Override
    public int hashCode() {
        // Combines both fields the same way equals compares them, so equal contacts get equal
        // hashes. It also needs non-null fields.
        int hash = 17;
        hash = 31 * hash + name.hashCode();
        hash = 31 * hash + phone.hashCode();
        return hash;
    }

    public String getUserName() {
        return name;
    }

    public void setUserName(String userName) {
        this.name = userName;
    }

    public String getPhoneNumber() {
        return phone;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phone = phoneNumber;
    }

}
