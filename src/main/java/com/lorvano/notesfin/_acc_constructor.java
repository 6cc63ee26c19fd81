package com.lorvano.notesfin;

class _acc_constructor {
    private String name;
    private double amount;
    /**
     * One account's name with the absolute amount of its balance, for the summary's top three.
     */
    _acc_constructor(String name,double amount){
        this.name=name;
        this.amount=amount;
    }

    public String getName() {
        return name;
    }
    public double getAmount() {
        return amount;
    }
}
