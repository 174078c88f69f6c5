/*
 * Keeps string values by key, and putInt stores an int as decimal text, so 42 reads back as "42".
 */
package com.obtatec.cloud.gpe.core.data.model;

import java.util.HashMap;
import java.util.Map;

public abstract class Attributes {

	private Map values;
	
	public Attributes(){
	
		values = new HashMap();
		
	}
	
	public String getValue(String key){
		return (String) values.get(key);
	}
	
	public void putInt(String key, int value){
		values.put(key, String.valueOf(value));
	}
	
}
