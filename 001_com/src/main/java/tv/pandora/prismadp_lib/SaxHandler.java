/*
 * Fills a CustomData with click, skip and sound settings read from XML during a SAX parse.
 * startElement opens a block on a click, skip or sound tag by creating a fresh holder and setting
 * a flag, and it reads the attributes of child elements. characters gathers text into a shared
 * buffer only while a block is open. endElement turns that text into setter calls, and on the
 * block's closing tag it clears the flag and passes the holder to the CustomData. Inside skip, the
 * countdown and activeSkip flags decide which setters the shared names align, data, image and
 * style feed.
 */
package tv.pandora.prismadp_lib;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import tv.pandora.prismadp_lib.data.CustomData;

public class SaxHandler extends DefaultHandler {

	/**
	 * Text buffer shared by characters and endElement; it is cleared by replacing it with a new
	 * builder once its text has been used.
	 */
	StringBuilder item = new StringBuilder();

	private String localName;
	private CustomData mCustomData;
	/**
	 * Each flag is true from a block's opening tag to its closing tag, and characters checks them
	 * to decide whether text is kept.
	 */
	boolean initClick, initSkip, initSound;
	/**
	 * Set only while initSkip is true; they mark the countdown and activeSkip subsections, whose
	 * children share names such as align and data.
	 */
	boolean initSkipCountdown, initSkipActiveSkip;

	/**
	 * Each opening tag creates a new holder, so a repeated block replaces the earlier one instead
	 * of merging with it.
	 */
	CustomData.CustomDataClick click;
	CustomData.CustomDataSkip skip;
	CustomData.CustomDataSound sound;

	/**
	 * The given CustomData receives each holder when its block closes, so it must be non-null.
	 */
	public SaxHandler(CustomData data) {
		mCustomData = data;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Text outside any block is dropped. SAX may split one element's text over several calls,
		// which is why it is appended.
		if (initClick || initSkip || initSound) {
			item.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		String data;
		if (initClick) {
			// Inside click, the buffer is cleared only after these three elements, so text from
			// any other child stays in it.
			if (localName.equals("viewTime") || localName.equals("align")
					|| localName.equals("image")) {
				// Only tabs, CR and LF are removed and spaces are kept, so "\n\t\t5\n" becomes
				// "5".
				data = item.toString().replace("\t", "").replace("\r", "")
						.replace("\n", "");
				if (localName.equals("viewTime")) {
					click.setViewTime(Integer.parseInt(data));
				} else if (localName.equals("align")) {
					click.setAlign(data);
				} else if (localName.equals("image")) {
					click.setImagePath(data);
				}
				item = new StringBuilder();
			}
		}

		if (initSkip) {
			// This runs for every end tag inside skip, including </countdown> and </skip>, and
			// each one consumes and clears the buffer.
			data = item.toString().replace("\t", "").replace("\r", "")
					.replace("\n", "");
			try {
				if (localName.equals("viewTime")) {
					skip.setViewTime(Integer.parseInt(data));
				} else if (localName.equals("count")) {
					skip.setCount(Integer.parseInt(data));
				}
			} catch (NumberFormatException nfe) {
				nfe.printStackTrace();
				if (localName.equals("viewTime")) {
					skip.setViewTime(0);
				} else if (localName.equals("count")) {
					skip.setCount(0);
				}
			}

			// The same align and data names reach countdown or activeSkip setters depending on
			// which subsection flag is set. The image path comes from "path" under countdown and
			// from "image" under activeSkip.
			if (initSkipCountdown) {
				if (localName.equals("align")) {
					skip.setCountdownAlign(data);
				} else if (localName.equals("path")) {
					skip.setCountdownImagePath(data);
				} else if (localName.equals("data")) {
					skip.setCountdownText(data);
				}
			}

			if (initSkipActiveSkip) {
				if (localName.equals("align")) {
					skip.setSkipAlign(data);
				} else if (localName.equals("image")) {
					skip.setSkipPath(data);
				} else if (localName.equals("data")) {
					skip.setSkipText(data);
				}
			}

			item = new StringBuilder();
		}

		if (initSound) {
			data = item.toString().replace("\t", "").replace("\r", "")
					.replace("\n", "");
			if (localName.equals("align")) {
				sound.setSoundAlign(data);
			} else if (localName.equals("onImage")) {
				sound.setSoundOnImage(data);
			} else if (localName.equals("offImage")) {
				sound.setSoundOffImage(data);
			}
			item = new StringBuilder();
		}

		// This check runs after the text handling above, so a closing tag's own text still goes
		// through its block's branch while the flag is true.
		if (localName.equals("click")) {
			initClick = false;
			mCustomData.setClickData(click);
		}
		if (localName.equals("skip")) {
			initSkip = false;
			mCustomData.setSkipData(skip);
		}
		if (localName.equals("sound")) {
			initSound = false;
			mCustomData.setSoundData(sound);
		}

		if (initSkip && localName.equals("countdown")) {
			initSkipCountdown = false;
		}

		if (initSkip && localName.equals("activeSkip")) {
			initSkipActiveSkip = false;
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		// The attributes are read here and the image path comes from the text in endElement. A
		// missing attribute gives null, which Integer.parseInt rejects with NumberFormatException,
		// so one bad or missing integer resets all five values to 0, including those already set.
		if (initClick && localName.equals("image")) {
			try {
				click.setImageHeight(Integer.parseInt(attributes
						.getValue("height")));
				click.setImageWidth(Integer.parseInt(attributes
						.getValue("width")));
				click.setMarginX(Integer.parseInt(attributes
						.getValue("marginX")));
				click.setMarginY(Integer.parseInt(attributes
						.getValue("marginY")));
				click.setOpacity(Float.parseFloat(attributes
						.getValue("opacity")));
			} catch (NumberFormatException nfe) {
				nfe.printStackTrace();
				click.setImageHeight(0);
				click.setImageWidth(0);
				click.setMarginX(0);
				click.setMarginY(0);
				click.setOpacity(0);
			}
		}

		if (initSkip && initSkipCountdown && localName.equals("image")) {
			try {
				skip.setCountdownWidth(Integer.parseInt(attributes
						.getValue("width")));
				skip.setCountdownHeight(Integer.parseInt(attributes
						.getValue("height")));
				skip.setCountdownMarginX(Integer.parseInt(attributes
						.getValue("marginX")));
				skip.setCountdownMarginY(Integer.parseInt(attributes
						.getValue("marginY")));
				// Countdown opacity is fixed at 1 and is never read from an attribute.
				skip.setCountdownOpacity(1);
			} catch (NumberFormatException nfe) {
				nfe.printStackTrace();
				skip.setCountdownWidth(0);
				skip.setCountdownHeight(0);
				skip.setCountdownMarginX(0);
				skip.setCountdownMarginY(0);
				skip.setCountdownOpacity(1);
			}
		} else if (initSkip && initSkipCountdown && localName.equals("text")) {
			try {
				skip.setCountdownTextMarginX(Integer.parseInt(attributes
						.getValue("marginX")));
				skip.setCountdownTextMarginY(Integer.parseInt(attributes
						.getValue("marginY")));
			} catch (NumberFormatException nfe) {
				nfe.printStackTrace();
				skip.setCountdownTextMarginX(0);
				skip.setCountdownTextMarginY(0);
			}
		} else if (initSkip && initSkipCountdown && localName.equals("style")) {
			// Size is parsed with no fallback, so a non-numeric value throws out of startElement.
			skip.setCountdownTextSize(Integer.parseInt(attributes
					.getValue("size")));
			skip.setCountdownTextColor(attributes.getValue("color"));
			boolean isBold = false;
			// A style flag becomes true only for the exact string "true". A missing attribute or
			// "TRUE" gives false.
			if ("true".equals(attributes.getValue("bold"))) {
				isBold = true;
			}
			boolean isItalic = false;
			if ("true".equals(attributes.getValue("italic"))) {
				isItalic = true;
			}
			boolean isUnderline = false;
			if ("true".equals(attributes.getValue("underline"))) {
				isUnderline = true;
			}
			skip.setCountdownTextBold(isBold);
			skip.setCountdownTextItalic(isItalic);
			skip.setCountdownTextUnderline(isUnderline);
		} else if (initSkip && initSkipCountdown
				&& localName.equals("countStyle")) {
			skip.setCountdownCountTextSize(Integer.parseInt(attributes
					.getValue("size")));
			skip.setCountdownCountTextColor(attributes.getValue("color"));
			boolean isBold = false;
			if ("true".equals(attributes.getValue("bold"))) {
				isBold = true;
			}
			boolean isItalic = false;
			if ("true".equals(attributes.getValue("italic"))) {
				isItalic = true;
			}
			boolean isUnderline = false;
			if ("true".equals(attributes.getValue("underline"))) {
				isUnderline = true;
			}
			skip.setCountdownCountTextBold(isBold);
			skip.setCountdownCountTextItalic(isItalic);
			skip.setCountdownCountTextUnderline(isUnderline);
		}

		if (initSkip && initSkipActiveSkip && localName.equals("image")) {
			try {
				skip.setSkipImageWidth(Integer.parseInt(attributes
						.getValue("width")));
				skip.setSkipImageHeight(Integer.parseInt(attributes
						.getValue("height")));
				skip.setSkipMarginX(Integer.parseInt(attributes
						.getValue("marginX")));
				skip.setSkipMarginY(Integer.parseInt(attributes
						.getValue("marginY")));
				skip.setSkipOpacity(Float.parseFloat(attributes
						.getValue("opacity")));
			} catch (NumberFormatException nfe) {
				nfe.printStackTrace();
				skip.setSkipImageWidth(0);
				skip.setSkipImageHeight(0);
				skip.setSkipMarginX(0);
				skip.setSkipMarginY(0);
				// Unlike click, the fallback opacity here is 1, not 0.
				skip.setSkipOpacity(1);
			}
		} else if (initSkip && initSkipActiveSkip && localName.equals("text")) {
			try {
				skip.setSkipTextMarginX(Integer.parseInt(attributes
						.getValue("marginX")));
				skip.setSkipTextMarginY(Integer.parseInt(attributes
						.getValue("marginY")));
				skip.setSkipTextOpacity(1);
			} catch (NumberFormatException nfe) {
				nfe.printStackTrace();
				skip.setSkipTextMarginX(0);
				skip.setSkipTextMarginY(0);
				skip.setSkipTextOpacity(1);
			}
		} else if (initSkip && initSkipActiveSkip && localName.equals("style")) {
			skip.setSkipTextSize(Integer.parseInt(attributes.getValue("size")));
			skip.setSkipTextColor(attributes.getValue("color"));
			boolean isBold = false;
			if ("true".equals(attributes.getValue("bold"))) {
				isBold = true;
			}
			boolean isItalic = false;
			if ("true".equals(attributes.getValue("italic"))) {
				isItalic = true;
			}
			boolean isUnderline = false;
			if ("true".equals(attributes.getValue("underline"))) {
				isUnderline = true;
			}
			skip.setSkipTextBold(isBold);
			skip.setSkipTextItalic(isItalic);
			skip.setSkipTextUnderline(isUnderline);
		}

		// These block checks come after the child checks, so the block tag itself never matches a
		// child branch above.
		if (localName.equals("click")) {
			initClick = true;
			click = new CustomData.CustomDataClick();
		}
		if (localName.equals("skip")) {
			initSkip = true;
			skip = new CustomData.CustomDataSkip();
		}

		if (localName.equals("sound")) {
			initSound = true;
			sound = new CustomData.CustomDataSound();
			// Sound takes its size, margins and opacity from its own opening tag. On failure they
			// fall back to 0 with opacity 1, and no stack trace is printed.
			try {
				sound.setSoundWidth(Integer.parseInt(attributes
						.getValue("width")));
				sound.setSoundHeight(Integer.parseInt(attributes
						.getValue("height")));
				sound.setSoundMarginX(Integer.parseInt(attributes
						.getValue("marginX")));
				sound.setSoundMarginY(Integer.parseInt(attributes
						.getValue("marginY")));
				sound.setSoundOpacity(Float.parseFloat(attributes
						.getValue("opacity")));
			} catch (NumberFormatException nfe) {
				sound.setSoundWidth(0);
				sound.setSoundHeight(0);
				sound.setSoundMarginX(0);
				sound.setSoundMarginY(0);
				sound.setSoundOpacity(1);
			}
		}

		// countdown and activeSkip are recognized only inside skip, where they switch on which
		// setters their children feed.
		if (initSkip && localName.equals("countdown")) {
			initSkipCountdown = true;
		}

		if (initSkip && localName.equals("activeSkip")) {
			initSkipActiveSkip = true;
		}
	}

}
