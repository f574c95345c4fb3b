package com.myapp.sdkproxy;

/**
 * A product the game sells. The amount is in fen.
 */
public class PayOrder {
    private final String name;
    private final int amount;

    public PayOrder(String name, int amount) {
        this.name = name;
        this.amount = amount;
    }

    public String getName() {
        return name;
    }

    public int getAmount() {
        return amount;
    }
}
