/*
 * Carries two public string fields; the two-argument constructor takes newVersion first, then
 * newVersionApk.
 */
package com.dordazo.product.photo.response;

public class UpdateResponse {

    public String newVersionApk;
    public String newVersion;

    public UpdateResponse() {
    }

    public UpdateResponse(String newVersion, String newVersionApk) {
        this.newVersion = newVersion;
        this.newVersionApk = newVersionApk;
    }

}
