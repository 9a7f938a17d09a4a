package com.utils;

public class BankData {
	String bankName, bankAccountNumber, bankIfsc, bankBranch, bankHolder;

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getBankHolder() {
		return bankHolder;
	}

	public void setBankAccountNumber(String bankAccountNumber) {
		this.bankAccountNumber = bankAccountNumber;
	}

	public void setBankIfsc(String bankIfsc) {
		this.bankIfsc = bankIfsc;
	}

	public void setBankBranch(String bankBranch) {
		this.bankBranch = bankBranch;
	}

	public void setBankHolder(String bankHolder) {
		this.bankHolder = bankHolder;
	}


}
