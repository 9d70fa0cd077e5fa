/*
 * Price and description pair: the integer price and the text are set together at construction and
 * can be changed by setters.
 */
package com.selberix.bajx.entity;

public class DouBi {

		private int price;
		private String introduce;
		
		public DouBi(int price,String introduce){
			this.price = price;
			this.introduce = introduce;
		}

		public String getIntroduce() {
			return introduce;
		}

		public int getPrice() {
			return price;
		}

		public void setIntroduce(String introduce) {
			this.introduce = introduce;
		}

		public void setPrice(int price) {
			this.price = price;
		}
}
