package com.utils;

public class LoanData {
	String loanId, loanType, loanAmount, loanTenure, loanRate,loanStatus,loanDate;

	public String getLoanAmount() {
		return loanAmount;
	}

	public void setLoanId(String loanId) {
		this.loanId = loanId;
	}

	public String getLoanRate() {
		return loanRate;
	}

	public void setLoanType(String loanType) {
		this.loanType = loanType;
	}

	public String getLoanStatus() {
		return loanStatus;
	}

	public void setLoanAmount(String loanAmount) {
		this.loanAmount = loanAmount;
	}

	public void setLoanTenure(String loanTenure) {
		this.loanTenure = loanTenure;
	}

	public void setLoanRate(String loanRate) {
		this.loanRate = loanRate;
	}

	public void setLoanStatus(String loanStatus) {
		this.loanStatus = loanStatus;
	}

	public void setLoanDate(String loanDate) {
		this.loanDate = loanDate;
	}
}
