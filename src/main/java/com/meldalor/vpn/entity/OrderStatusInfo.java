package com.meldalor.vpn.entity;

/**
 * The answer of check_order.php for a paid order; the app reads none of its fields.
 */
public class OrderStatusInfo {
}
