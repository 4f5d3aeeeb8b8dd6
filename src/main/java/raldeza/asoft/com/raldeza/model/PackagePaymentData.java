/*
 * Wraps the JSON list array, which Gson parses into CatPackagePayment elements; getList() returns
 * null when that key is absent.
 */
package raldeza.asoft.com.raldeza.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PackagePaymentData {

    @SerializedName("list")
    @Expose
    private List<CatPackagePayment> list = null;

    public List<CatPackagePayment> getList() {
        return list;
    }

    public void setList(List<CatPackagePayment> list) {
        this.list = list;
    }

}
