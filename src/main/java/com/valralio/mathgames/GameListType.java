package com.valralio.mathgames;

/**
 * One question of a game: its operands, the text shown and the right answer.
 */
public class GameListType {
	char type;
	int level, first, second;
	String question;
	String answer;

	public GameListType(char type, int level, int first, int second,
			String question, String answer) {
		this.type = type;
		this.level = level;
		this.first = first;
		this.second = second;
		this.question = question;
		this.answer = answer;
	}

	public String getQuestion() {
		return question;
	}

	public String getAnswer() {
		return answer;
	}
}
