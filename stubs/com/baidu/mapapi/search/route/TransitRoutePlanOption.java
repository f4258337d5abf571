// Stand-in for the Baidu search SDK's TransitRoutePlanOption (public transport inside one city).
package com.baidu.mapapi.search.route;

public class TransitRoutePlanOption {
    PlanNode from, to;
    String city;

    public enum TransitPolicy { EBUS_TIME_FIRST }

    public TransitRoutePlanOption policy(TransitPolicy policy) { return this; }

    public TransitRoutePlanOption city(String city) { this.city = city; return this; }

    public TransitRoutePlanOption from(PlanNode from) { this.from = from; return this; }

    public TransitRoutePlanOption to(PlanNode to) { this.to = to; return this; }
}
