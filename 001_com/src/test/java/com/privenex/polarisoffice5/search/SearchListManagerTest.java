/*
 * Exercises the SearchListManager instance through insertWordToDB and getSearchWord, reducing each
 * result to its m_strWord. Each test calls clear first, so words stored earlier do not count.
 */
package com.privenex.polarisoffice5.search;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The search history: newest first, a word searched again moves up, found by its start. */
@RunWith(RobolectricTestRunner.class)
public class SearchListManagerTest
{
	private static ArrayList<String> words(ArrayList<SearchListItem> items)
	{
		ArrayList<String> out = new ArrayList<String>();
		for(SearchListItem item : items)
			out.add(item.m_strWord);
		return out;
	}

	@Test
	public void wordsComeNewestFirstAndMatchByTheirStart()
	{
		SearchListManager manager = SearchListManager.getInstance(RuntimeEnvironment.getApplication());
		manager.clear();
		manager.insertWordToDB("report");
		// The blank entry and the padded " report " show that input is trimmed and blank input is
		// skipped. The list ends up with three words, with report once, at the front.
		manager.insertWordToDB("  ");
		manager.insertWordToDB("Budget 2024");
		manager.insertWordToDB("minutes");
		manager.insertWordToDB(" report ");

		assertEquals("[report, minutes, Budget 2024]", words(manager.getSearchWord("")).toString());
		// The lowercase "bud" finds "Budget 2024", so the match by start ignores case.
		assertEquals("[Budget 2024]", words(manager.getSearchWord("bud")).toString());
		assertEquals("[]", words(manager.getSearchWord("port")).toString());
	}

	@Test
	public void onlyTheNewestWordsAreKept()
	{
		SearchListManager manager = SearchListManager.getInstance(RuntimeEnvironment.getApplication());
		manager.clear();
		for(int i = 0; i < SearchListManager.MAX_KEEPING_WORD_COUNT + 5; i++)
			manager.insertWordToDB("word" + i);

		ArrayList<SearchListItem> all = manager.getSearchWord("");
		assertEquals(SearchListManager.MAX_KEEPING_WORD_COUNT, all.size());
		// Inserting MAX_KEEPING_WORD_COUNT + 5 words drops the five oldest, word0 to word4. The
		// newest, word(MAX + 4), is at index 0 and word5 is last.
		assertEquals("word" + (SearchListManager.MAX_KEEPING_WORD_COUNT + 4), all.get(0).m_strWord);
		assertEquals("word5", all.get(all.size() - 1).m_strWord);
	}
}
