/*
 * Fetches a URL, reads its body as UTF-8 line by line, and collects media URLs from item blocks
 * into a shared static list. parse clears the list, and parseLines passes each line to
 * parseCustom. parseCustom tracks whether an item is open, fills one shared currentMessage, and
 * adds a copy of it at each closing tag. currentMessage is never reset, so a field missing from
 * one item keeps the previous item's value, and overlapping calls would share all this state.
 */
package cn.qualefen.xmlparser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class RssParser {
	static boolean open = false;

	static Message currentMessage = new Message();
	static List<Message> messages = new ArrayList<Message>();

	/**
	 * The same static list is returned on every call; after a malformed URL or an I/O failure it
	 * holds whatever was read so far, possibly nothing.
	 */
	public static List<Message> parse(String path) {
		// make sure all entries are removed from the list
		messages.clear();
		URL url;
		try {
			url = new URL(path);
			URLConnection connection = url.openConnection();
			InputStream in = connection.getInputStream();
			parseLines(in);
		} catch (MalformedURLException e1) {

		} catch (IOException e) {
			e.printStackTrace();
		}

		return messages;
	}

	private static void parseLines(InputStream is)
			throws UnsupportedEncodingException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is,
				"UTF-8"));
		String line = null;
		try {
			try {
				while ((line = reader.readLine()) != null) {
					parseCustom(line);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static void parseCustom(String line) {
		String s = line.trim();
        int length = s.length();
		if (length == 6 && s.equals("<item>"))
		{
			open = true;
		}
		else
		{
			if (length == 7 && s.equals("</item>"))
			{
				open = false;
				// open is cleared before the open check below, so the closing line is never split
				// as a media line.
				messages.add(currentMessage.copy());
			}

			if (open)
			{
				String[] parts = s.split(" ");
				if (parts.length>1) 
				{ 
					// The value is taken between the first pair of quotes, e.g. url="a.mp4" splits
					// to [url=, a.mp4], giving a.mp4.
					String[] quoted = parts[1].split("\"");
					if (quoted.length > 1)
					{
						if (parts[0].equals("<media:content")) 
						{
							currentMessage.setContentUrl(quoted[1]);
						} 
						else if (parts[0].equals("<media:thumbnail"))
						{
							currentMessage.setThumbnailUrl(quoted[1]);
						}  
					}
				} 
			}
		}
	}
}
