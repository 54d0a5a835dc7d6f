/*
 * A dictionary entry that pairs a code with its display name; both are plain strings filled
 * through setters.
 */
package com.calrenor.ms.gateway.security.client.service;

public class Dict {

	private String dictCode;

	private String dictName;

	public String getDictCode() {
		return dictCode;
	}

	public void setDictCode(String dictCode) {
		this.dictCode = dictCode;
	}

	public String getDictName() {
		return dictName;
	}

	public void setDictName(String dictName) {
		this.dictName = dictName;
	}
}
