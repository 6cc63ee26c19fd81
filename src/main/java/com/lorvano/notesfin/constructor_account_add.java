/*
 * Holds one account entry: text fields for names, contact details, flags and dates; a colour; and
 * numeric credit, debit and final values. Only credit, debit and the two final-amount fields have
 * setters.
 */
package com.lorvano.notesfin;

class constructor_account_add {
    private String borrower_name,mobile_no,other_details,intial_amout,who_am_i,payment_flag,date_time;
    private String final_amount;
    /**
     * The final amount is kept twice, as the String final_amount and the double finla. Each has
     * its own setter, and neither setter updates the other.
     */
    private double finla,credit,debit;
    /**
     * Receives the constructor's color argument and is returned by getColor.
     */
    private int anInt;

    /**
     * Argument order differs from the field declaration: intial_amout comes fourth, after
     * other_details, and color comes between finla and credit.
     */
    constructor_account_add(String borrower_name, String mobile_no, String other_details, String intial_amout, String who_am_i, String payment_flag, String date_time, String final_amount, double finla,int color,double credit,double debit) {
        this.borrower_name = borrower_name;
        this.mobile_no = mobile_no;
        this.other_details = other_details;
        this.who_am_i = who_am_i;
        this.intial_amout = intial_amout;
        this.payment_flag = payment_flag;
        this.date_time = date_time;
        this.final_amount = final_amount;
        this.finla = finla;
        this.anInt=color;
        this.credit=credit;
        this.debit=debit;
    }

    double getCr_() {
        return credit;
    }
    double getDr_() {
        return debit;
    }

    void setCr_(double credit) {
        this.credit = credit;
    }
    void setDr_(double debit) {
        this.debit = debit;
    }
    String getBorrower_name() {
        return borrower_name;
    }
    String getIntial_amout() {
        return intial_amout;
    }
    String getMobile_no() {
        return mobile_no;
    }
    String getOther_details() {
        return other_details;
    }
    String getPayment_flag() {
        return payment_flag;
    }
    String getWho_am_i() {
        return who_am_i;
    }
    String getDate_time() {
        return date_time;
    }
    String getFinal_amount() {
        return final_amount;
    }
    void setFinal_amount(String final_amount) {
        this.final_amount = final_amount;
    }

    double getFinla() {
        return finla;
    }

    void setFinla(double finla) {
        this.finla = finla;
    }

    int getColor() {
        return anInt;
    }
}
