package com.dorronor.stub;

/**
 * Stand-in for the payment service, which can't be had here. Every payment, of an order or by a code,
 * answers unpaid.
 */
public final class PaymentStandIn {
    private PaymentStandIn() {
    }

    /** Pays the order or code for the amount; answers whether it was paid. */
    public static boolean pay(String orderOrCode, String amount) {
        return false;
    }
}
