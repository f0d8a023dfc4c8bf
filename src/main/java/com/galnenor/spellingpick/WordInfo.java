/*
 * Holds one spelling word with its hint, level, misspellings and related entries. The full
 * constructor copies both lists element by element, so later changes to the caller's lists don't
 * reach it. The setters and getters, by contrast, pass list references straight through.
 */
package com.galnenor.spellingpick;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class WordInfo
{
	String word;
	String hint;
	int level;
	List<String> bad_spellings;
	List<String> related_info;
	
	WordInfo(String word_in, 
			String hint_in,
			int level_in,
			List<String> bad_spellings_in,
			List<String> related_info_in)
	{
		word = word_in;
		hint = hint_in;
		level = level_in;
		// Passing a null list makes the constructor throw when size() is called.
		bad_spellings = new ArrayList<>();
		for(int i=0; i<bad_spellings_in.size(); i++)
			bad_spellings.add(bad_spellings_in.get(i));
		related_info = new ArrayList<>();
		for(int i=0; i<related_info_in.size(); i++)
			related_info.add(related_info_in.get(i));
	}
	/**
	 * Leaves the word, hint and both lists null and the level at 0 until the setters fill them.
	 */
	WordInfo()
	{
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public List<String> getBadSpellings() {
		return bad_spellings;
	}

	public void setBadSpellings(List<String> bad_spellings) {
		this.bad_spellings = bad_spellings;
	}

	public List<String> getRelatedInfo() {
		return related_info;
	}

	public void setRelatedInfo(List<String> related_info) {
		this.related_info = related_info;
	}

	@NonNull
	@Override
	public String toString() {
		return "WordInfo{" +
				"word='" + word + '\'' +
				", hint=" + hint +
				", level=" + level +
				", bad_spellings=" + bad_spellings +
				", related_info=" + related_info +
				'}';
	}
}
