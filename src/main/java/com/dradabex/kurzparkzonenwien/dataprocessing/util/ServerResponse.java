/*
 * Pairs an int status with an optional string body. The one-argument constructor leaves data null,
 * so getData can return null.
 */
package com.dradabex.kurzparkzonenwien.dataprocessing.util;

public class ServerResponse {
    private int status;
    private String data;

    public ServerResponse(int status) {
        this.status = status;
    }

    public String getData() {
        return data;
    }

    public int getStatus() {
        return status;
    }

    public ServerResponse(int status, String data) {
        this.status = status;
        this.data = data;
    }
}
