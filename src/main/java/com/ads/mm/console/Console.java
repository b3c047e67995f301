package com.ads.mm.console;

/**
 * Plain bean for one console exchange: the command entered and the log text it produced.
 */
public class Console {

	private String inputCommand;

	private String outputLog;

	/**
	 * @return the inputCommand
	 */
	public String getInputCommand() {
		return inputCommand;
	}

	/**
	 * @param inputCommand
	 *            the inputCommand to set
	 */
	public void setInputCommand(String inputCommand) {
		this.inputCommand = inputCommand;
	}

	/**
	 * @return the outputLog
	 */
	public String getOutputLog() {
		return outputLog;
	}

	/**
	 * @param outputLog
	 *            the outputLog to set
	 */
	public void setOutputLog(String outputLog) {
		this.outputLog = outputLog;
	}
}
