/*
 * Mutable record of an entry's number, sido, sigungu, name, address, geo string, phone, homepage,
 * two prices, capacity and remarks, and it can be sent through a Parcel. writeToParcel and
 * readFromParcel handle the twelve fields in the same order: first an int, then eleven strings.
 * CREATOR calls the Parcel constructor, which passes the work to readFromParcel. The no-argument
 * constructor leaves every field null or zero for the setters to fill.
 */
package com.calvemex.android.irangstory.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PostPartumCareItem  implements Parcelable {
    // 순번
    int no;
    // 주소
    String sido;
    String sigungu;
    String name;
    String addr;
    /**
     * Kept as a single string; nothing in this class parses it.
     */
    String addrGeo;
    String tel;
    String homepage;
    /**
     * Prices and capacity are strings, so they keep whatever text was supplied and are never
     * treated as numbers in this class.
     */
    String priceNor;
    String priceVip;
    String capacity;
    // 비고
    String remarks;

    /**
     * Lets callers build an empty entry and fill it through the setters, alongside the Parcel
     * constructor.
     */
    public PostPartumCareItem() {
    }

    public String getAddr() {
        return addr;
    }

    public String getAddrGeo() {
        return addrGeo;
    }

    public String getCapacity() {
        return capacity;
    }

    public String getHomepage() {
        return homepage;
    }

    public String getName() {
        return name;
    }

    public int getNo() {
        return no;
    }

    public String getPriceNor() {
        return priceNor;
    }

    public String getPriceVip() {
        return priceVip;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getSido() {
        return sido;
    }

    public String getSigungu() {
        return sigungu;
    }

    public String getTel() {
        return tel;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setAddrGeo(String addrGeo) {
        this.addrGeo = addrGeo;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public void setHomepage(String homepage) {
        this.homepage = homepage;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNo(int no) {
        this.no = no;
    }

    public void setPriceNor(String priceNor) {
        this.priceNor = priceNor;
    }

    public void setPriceVip(String priceVip) {
        this.priceVip = priceVip;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setSido(String sido) {
        this.sido = sido;
    }

    public void setSigungu(String sigungu) {
        this.sigungu = sigungu;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public static final Parcelable.Creator<PostPartumCareItem> CREATOR = new Parcelable.Creator<PostPartumCareItem>() {
        public PostPartumCareItem createFromParcel(Parcel in) {
            return new PostPartumCareItem(in);
        }

        // Only allocates the array; its slots stay null until they are filled.
        public PostPartumCareItem[] newArray(int size) {
            return new PostPartumCareItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    private void readFromParcel(Parcel in) {
        // Read order must match writeToParcel field for field. Swapping two readString calls would
        // silently put one string into the other's field, and an extra or missing read shifts
        // every field after it.
        this.no = in.readInt();
        this.sido = in.readString();
        this.sigungu = in.readString();
        this.name = in.readString();
        this.addr = in.readString();
        this.addrGeo = in.readString();
        this.tel = in.readString();
        this.homepage = in.readString();
        this.priceNor = in.readString();
        this.priceVip = in.readString();
        this.capacity = in.readString();
        this.remarks = in.readString();

    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Parcel.writeString records a null, and readString gives it back as null, so fields that
        // were never set survive the round trip.
        out.writeInt(this.no);
        out.writeString(this.sido);
        out.writeString(this.sigungu);
        out.writeString(this.name);
        out.writeString(this.addr);
        out.writeString(this.addrGeo);
        out.writeString(this.tel);
        out.writeString(this.homepage);
        out.writeString(this.priceNor);
        out.writeString(this.priceVip);
        out.writeString(this.capacity);
        out.writeString(this.remarks);
    }

    /**
     * Public so that CREATOR can call it; every field is filled through readFromParcel.
     */
    public PostPartumCareItem(Parcel in) {
        readFromParcel(in);
    }


}
