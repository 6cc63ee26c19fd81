/*
 * Row of string values for a calculation: a date, credit, debit, final amount, a name and a
 * who_i_am tag. Only the final amount can be replaced.
 */
package com.lorvano.notesfin;

class constructor_calculation {
    private String date,debit,credit,final_amout,borower_name,who_i_am;

    /**
     * Credit is the second argument and debit the third, the reverse of the order in the field
     * declaration.
     */
    constructor_calculation(String date,String credit,String debit,String final_amout,String borower_name,String who_i_am) {
        this.date = date;
        this.debit = debit;
        this.credit = credit;
        this.final_amout = final_amout;
        this.borower_name = borower_name;
        this.who_i_am=who_i_am;
    }
    String getBorower_name() {
        return borower_name;
    }

    String getWho_i_am() {
        return who_i_am;
    }

    public String getDate() {
        return date;
    }
    String getCredit() {
        return credit;
    }

    String getDebit() {
        return debit;
    }
    String getFinal_amout() {
        return final_amout;
    }
    public void setFinal_amout(String final_amout){this.final_amout=final_amout;}


}
