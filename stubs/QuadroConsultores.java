/*
 * Stand-in for the dealer system's consultant board, the web app that HorarioDAO.carregarConsultor
 * posts to at <coservid.descrservidor of NE1>aajaxcarregarconsultores. For the request's Data it
 * reports one entry every TempoRec minutes from HoraInicio up to HoraFim, each with the capacity
 * given at start.
 * Run: java stubs/QuadroConsultores.java [porta] [capacidade]   (8091 and 2 when left out)
 */
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalTime;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QuadroConsultores {

	public static void main(String[] args) throws Exception {
		int porta = args.length > 0 ? Integer.parseInt(args[0]) : 8091;
		int capacidade = args.length > 1 ? Integer.parseInt(args[1]) : 2;
		HttpServer servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
		servidor.createContext("/", troca -> {
			String pedido = new String(troca.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String data = campo(pedido, "Data");
			LocalTime fim = LocalTime.parse(campo(pedido, "HoraFim"));
			int passo = Integer.parseInt(campo(pedido, "TempoRec"));
			StringBuilder itens = new StringBuilder();
			for (LocalTime hora = LocalTime.parse(campo(pedido, "HoraInicio")); hora.isBefore(fim); hora = hora.plusMinutes(passo)) {
				itens.append(itens.length() > 0 ? "," : "").append(String.format(
						"{\"ConDtAgenda\":\"%s\",\"ConHrInicio\":\"%s %s\",\"ConQuantidade\":%d}", data, data, hora, capacidade));
			}
			byte[] resposta = ("{\"ConsultoresAgendados\":[" + itens + "],\"Resposta\":1}").getBytes(StandardCharsets.UTF_8);
			troca.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			troca.sendResponseHeaders(200, resposta.length);
			try (OutputStream saida = troca.getResponseBody()) {
				saida.write(resposta);
			}
		});
		servidor.start();
	}

	private static String campo(String json, String nome) {
		Matcher m = Pattern.compile("\"" + nome + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
		return m.find() ? m.group(1) : "";
	}
}
