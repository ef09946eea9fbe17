/*
 * Builds a 10-character code from today's day and month, the first four characters of the device
 * id and a fixed two-digit suffix. Two separate transforms are also offered: reorderChars moves
 * ten fixed positions, and encodeDigits swaps each digit for another.
 */
package com.zenrarex.indiaantivirus;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DeviceCodeGenerator {
Context context;
	
	DeviceCodeGenerator(Context context){
		this.context = context;
	}
	public String generateCode(){
		Date date = new Date() ;
		SimpleDateFormat dateFormat = new SimpleDateFormat("ddMM") ;
		
		String code = dateFormat.format(date);
		TelephonyManager tMgr =(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		// Needs a device id of at least four characters, because a shorter one makes substring
		// throw.
		String id = tMgr.getDeviceId().substring(0,4);
		
		code = code.concat(id);
		
		String yearLastDigits = "25";
		
		code = code.concat(yearLastDigits);
		
		return code;
	}
	
	public String reorderChars(String toReorder){
		String newCode = "";
		
		// Reads indices 0 through 9, so the input needs at least ten characters; for example,
		// "ABCDEFGHIJ" becomes "HBIJCAFEDG".
		newCode = newCode + toReorder.charAt(7);
		newCode = newCode + toReorder.charAt(1);
		newCode = newCode + toReorder.charAt(8);
		newCode = newCode + toReorder.charAt(9);
		newCode = newCode + toReorder.charAt(2);
		newCode = newCode + toReorder.charAt(0);
		newCode = newCode + toReorder.charAt(5);
		newCode = newCode + toReorder.charAt(4);
		newCode = newCode + toReorder.charAt(3);
		newCode = newCode + toReorder.charAt(6);
		
		return newCode;
	}
	public String encodeDigits(String s){
		
		char[] digits = s.toCharArray();
		
			for(int i = 0; i < digits.length; ++i){
				System.out.println(" " + digits[i]);
			}
		String encoded = "";
		
			
			int length = digits.length;
			System.out.println("Length: " + length);
		
			// Each pass replaces one digit and rebuilds encoded from the whole array, so the final
			// value holds every substitution; an empty input skips the loop and returns "".
			for(int i = 0; i < digits.length; ++i){
				digits[i] = mapDigit(digits[i]);
				encoded = String.valueOf(digits);
				
				System.out.println(encoded);
			}
		
		return encoded;
	}

	private static char mapDigit(char digit) {
		switch(digit){
		case '0' :
			return '3';
		case '1' :
			return '5';
		case '2' :
			return '7';
		case '3' :
			return '9';
		case '4' : 
			return '1';
		case '5' :
			return '8';
		case '6' :
			return '0';
		case '7' :
			return '4';
		case '8' :
			return '6';
		case '9' :
			return '2';
		}
		// Characters other than ASCII digits pass through unchanged; for example, "a0" encodes to
		// "a3".
		return digit;
	}
}
