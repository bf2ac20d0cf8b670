/*
 * Order record with a customer name, a status code and its display text, a worker count, the
 * assigned workers and a list of express entries. Express is the only nested type with a
 * constructor, so it is the one code can build directly from a text and a URL.
 */
package com.selritra.app.bean;

import java.util.List;

public class OrderInfo {

    private List<Worker> workers;
    private boolean my;

    private String customerName;
    private String status;
    private String statusDesc;
    /**
     * Stored separately from workers; nothing here links it to the size of that list.
     */
    private int workerCount;

    public List<Worker> getWorkers() {
        return workers;
    }

    public boolean isMy() {
        return my;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public int getWorkerCount() {
        return workerCount;
    }

    private List<Express> express;

    public List<Express> getExpress() {
        return express;
    }

    /**
     * Wraps a single worker code string.
     */
    public static class Worker {

        private String workerCode;

        public String getWorkerCode() {
            return workerCode;
        }
    }

    public static class Express {
        private String text;
        private String url;

        public Express(String text, String url) {
            this.text = text;
            this.url = url;
        }

        public String getText() {
            return text;
        }

        public String getUrl() {
            return url;
        }
    }
}
