package com.obtatec.cloud.gpe.core.data.model;

import java.util.HashMap;
import java.util.Map;

public abstract class Attributes {

	private Map values;
	
	public Attributes(){
	
		values = new HashMap();
		
	}
	
	public String getValue(String k){
		return (String) values.get(k);
	}
	
	/**
	 * Stores the decimal string, so getValue returns "42" for 42.
	 */
	public void putInt(String k, int i){
		values.put(k, String.valueOf(i));
	}
	
}
