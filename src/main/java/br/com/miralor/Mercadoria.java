/*
 * Mutable holder for one item's code, name, quantity, price and discount. The numeric fields are
 * boxed Double, so each is null until it is set, and unboxing an unset one throws
 * NullPointerException.
 */
package br.com.miralor;

public class Mercadoria {

	private String Codigo;
	private String Nome;
	private Double Quantidade;
	private Double Preco;
	private Double Desconto;
	
	public String getCodigo() {
		return Codigo;
	}
	public void setCodigo(String codigo) {
		Codigo = codigo;
	}
	public String getNome() {
		return Nome;
	}
	public void setNome(String nome) {
		Nome = nome;
	}
	public Double getQuantidade() {
		return Quantidade;
	}
	public void setQuantidade(Double quantidade) {
		Quantidade = quantidade;
	}
	public Double getPreco() {
		return Preco;
	}
	public void setPreco(Double preco) {
		Preco = preco;
	}
	public Double getDesconto() {
		return Desconto;
	}
	public void setDesconto(Double desconto) {
		Desconto = desconto;
	}
	
	
}
