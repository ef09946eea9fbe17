/*
 * Plain holder for one stored phone number and its database row id, filled by ContactsDbHelper
 * when it reads rows and passed back to it for inserts and deletes.
 */
package com.zenrarex.indiaantivirus;

public class Contact {
	 int id;
	    String phoneNumber;
	    
	    public Contact() {
	 
	    }
	 
	    public Contact(String phoneNumber) {
	        this.phoneNumber = phoneNumber;
	    }
	 
	    public String getPhoneNumber() {
	        return phoneNumber;
	    }
	 
	    public void setId(int id) {
	        this.id = id;
	    }
	 
	    public void setPhoneNumber(String phoneNumber) {
	        this.phoneNumber = phoneNumber;
	    }
	 
}
