package com.brivonix.mappingmanager.vo;

import java.util.ArrayList;
import java.util.List;
import lombok.Getter;
import lombok.Setter;

/**
 * Outcome of a mapping-specification upload: success flag, error text, the sheet rows it concerns, and the messages of each mapping.
 */
@Getter
@Setter
public class MessageVo {
	private String errorMessage;
	private List<String> noOfRecords;
	private List<MessageVo> messageVos;
	private boolean maxLengthReachedFlag;
	@Getter(lombok.AccessLevel.NONE)
	private boolean flag;
	public boolean getFlag() { return flag; }

	public MessageVo() {
		noOfRecords = new ArrayList<String>();
		messageVos = new ArrayList<MessageVo>();
	}
}
