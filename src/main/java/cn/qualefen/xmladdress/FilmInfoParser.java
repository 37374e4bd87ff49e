package cn.qualefen.xmladdress;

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

public class FilmInfoParser {
	static boolean open = false;

	static Episode currentMessage = new Episode();
	static List<Episode> episodes = new ArrayList<Episode>();

	/**
	 * Returns the same static list on every call. It is cleared first, so a later call empties and
	 * refills a list already handed out. A malformed path gives an empty list.
	 */
	public static List<Episode> parse(String path) {
		// make sure all entries are removed from the list
		episodes.clear();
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

		return episodes;
	}

	/**
	 * Each line is parsed as soon as it is read. The stream is closed even if reading fails
	 * partway.
	 */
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
		// a line with five space-separated parts carries id, volume, xml url
		// and film id as quoted values
        String[] parts = line.trim().split(" ");
        Episode episode = new Episode();
		// Lines that do not split into exactly five parts, or whose parts carry no quoted value,
		// are skipped. The first part is never read.
		if (parts.length == 5) {
			try {
				// The quoted value is the second piece of the split. For example, id="12" splits into
				// [id=, 12], giving 12.
				String[] quoted = parts[1].split("\"");
				episode.id = quoted[1];
			
				quoted = parts[2].split("\"");
				episode.volume = quoted[1];
			
				quoted = parts[3].split("\"");
				episode.xmlUrl = quoted[1];
			
				quoted = parts[4].split("\"");
				episode.filmId = quoted[1];

				episodes.add(episode);
			} catch (ArrayIndexOutOfBoundsException e) {
				// a part without a quoted value: not an episode line
			}
		}
	}
}
