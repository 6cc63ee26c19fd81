/*
 * Mutable pair of a note name and its text. The constructor sets both fields, and setters can
 * replace either one later.
 */
package com.lorvano.notesfin;

class constorcture_noteandtext {
    private String notename;
    private String text;

    constorcture_noteandtext(String notename,String text){
        this.notename=notename;
        this.text=text;
    }

    void setNotename(String notename) {
        this.notename = notename;
    }
    String getNotename() {
        return notename;
    }
    public void setText(String text) {
        this.text = text;
    }
    public String getText() {
        return text;
    }
}
