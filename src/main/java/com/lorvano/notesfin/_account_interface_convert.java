/*
 * Callback contract: one result call with two strings and an index, plus completion and busy
 * signals.
 */
package com.lorvano.notesfin;

interface _account_interface_convert{
	public void done_conversion(String whole, String checking, int position);
	public void task_completed();
	public void busy();
	public void notbusy();
}
