package com.sellarix.data;

/**
 * One ranking row: the rank number, the player's nickname and score.
 */
public class RankingData {
	/**
	 * Rank and score are text too, so sorting by them needs parsing first; as text "10" comes
	 * before "9".
	 */
	private String num;
	private String name;
	private String score;

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}
}
