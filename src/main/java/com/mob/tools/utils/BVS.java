/*
 * Holds a flat set of public, mutable fields with no methods or validation, so callers assign and
 * read them directly. Most String fields start at the text "-1" or "-2" from the two constants,
 * apver and sbh start at the numbers -1 and -2, and every other field keeps Java's default of null
 * or zero until assigned.
 */
package com.mob.tools.utils;

import java.util.ArrayList;
import java.util.HashMap;

public final class BVS {
	/**
	 * Initial value of ssn and crir; sbh holds the number -2 instead, so checks on it must compare
	 * the int, not this string.
	 */
	public static final String DEFAULT_VALUE_MINUS_TWO="-2";
	public static final String DEFAULT_VALUE_MINUS_ONE="-1";
	public HashMap<String,Object> feat;
	public String sdp;
	public String tmzn;
	public String ssn = DEFAULT_VALUE_MINUS_TWO;
	public String btnm=DEFAULT_VALUE_MINUS_ONE;
	/**
	 * Boxed Boolean, so it can also be null; unboxing it before assignment throws a
	 * NullPointerException.
	 */
	public Boolean ssuios;
	public String isi=DEFAULT_VALUE_MINUS_ONE;
	public String bsi=DEFAULT_VALUE_MINUS_ONE;
	public ArrayList<HashMap<String, Object>> imlst;
	public ArrayList<HashMap<String, Object>> lcip;
	public ArrayList<HashMap<String, String>> cmrsl;
	public Boolean scpstr;
	public String ssi=DEFAULT_VALUE_MINUS_ONE;
	public String aid=DEFAULT_VALUE_MINUS_ONE;
	public String btmcp=DEFAULT_VALUE_MINUS_ONE;
	public String btmc=DEFAULT_VALUE_MINUS_ONE;
	public String manft=DEFAULT_VALUE_MINUS_ONE;
	/**
	 * Unlike apver and sbh, this int has no initializer, so an unset value reads as 0.
	 */
	public int osvi;
	public Boolean fmos;
	public String osvn=DEFAULT_VALUE_MINUS_ONE;
	public String oslang=DEFAULT_VALUE_MINUS_ONE;
	public String applang=DEFAULT_VALUE_MINUS_ONE;
	public String oscoun=DEFAULT_VALUE_MINUS_ONE;
	public String crir=DEFAULT_VALUE_MINUS_TWO;
	public String crirnm=DEFAULT_VALUE_MINUS_ONE;
	public String mccid;
	public String mncid;
	public String pkgnm=DEFAULT_VALUE_MINUS_ONE;
	public String apnm;
	/**
	 * An int counterpart to DEFAULT_VALUE_MINUS_ONE, since the String constant cannot be assigned
	 * here.
	 */
	public int apver=-1;
	public String apvernm=DEFAULT_VALUE_MINUS_ONE;
	public int sbh=-2;
	public String cptp=DEFAULT_VALUE_MINUS_ONE;
	public Boolean dbg;
	public String flv=DEFAULT_VALUE_MINUS_ONE;
	public String bsbd=DEFAULT_VALUE_MINUS_ONE;
	public String bdfp=DEFAULT_VALUE_MINUS_ONE;
	public String bdptfm=DEFAULT_VALUE_MINUS_ONE;
	public Boolean ckpd;
	public ArrayList<String> imsArr;
	public String dfimpkg=DEFAULT_VALUE_MINUS_ONE;
	public String brd=DEFAULT_VALUE_MINUS_ONE;
	public Boolean sendev;
	public HashMap<String, Object> dfim;
	public String prc=DEFAULT_VALUE_MINUS_ONE;
	public String dvtp;
	public String sign;
}
