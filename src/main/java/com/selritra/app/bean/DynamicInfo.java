/*
 * Groups three order lists: orders in production, the user's own orders, and queued orders split
 * into groups by date.
 */
package com.selritra.app.bean;

import java.util.List;

public class DynamicInfo {

    private List<OrderInfo> inProductionOrders;
    private List<OrderInfo> myOrders;
    private List<QueueItem> inQueueOrders;


    public List<OrderInfo> getInProductionOrders() {
        return inProductionOrders;
    }

    public List<OrderInfo> getMyOrders() {
        return myOrders;
    }

    public List<QueueItem> getInQueueOrders() {
        return inQueueOrders;
    }

    /**
     * One date string together with the queued orders for that date; the date is kept as text and
     * not parsed.
     */
    public static class QueueItem {
        private String date;
        private List<OrderInfo> inQueueOrders;

        public String getDate() {
            return date;
        }

        public List<OrderInfo> getInQueueOrders() {
            return inQueueOrders;
        }
    }
}
