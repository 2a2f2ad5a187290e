-- Stand-in for the dealer system's Informix database, on MariaDB: only the tables and columns that
-- the service reads or writes. The SERIAL columns are AUTO_INCREMENT (the INSERTs give them 0), and
-- TO_DATE(hora, '%H:%M') turns the text of a time into a TIME, as Informix does.
CREATE FUNCTION TO_DATE(v VARCHAR(20), f VARCHAR(20)) RETURNS TIME DETERMINISTIC
	RETURN STR_TO_DATE(v, REPLACE(f, '%M', '%i'));

-- branches, clients and addresses
CREATE TABLE cofilial (filial INT PRIMARY KEY, apelido VARCHAR(40), cgccpf DECIMAL(14,0), tppessoa CHAR(1), ativo CHAR(1));
CREATE TABLE clclient (cgccpf DECIMAL(14,0), tppessoa CHAR(1), nome VARCHAR(60), condpgpadrao INT,
	PRIMARY KEY (cgccpf, tppessoa));
CREATE TABLE ciendere (nro_endere DECIMAL(17,0) PRIMARY KEY, cgccpf DECIMAL(14,0), tppessoa CHAR(1), principal CHAR(1),
	ativo CHAR(1), endereco VARCHAR(60), bairro VARCHAR(40), cidade VARCHAR(40), uf CHAR(2), cep VARCHAR(9));

-- calendar, branch parameters and the consultant board's address (tiposervidor NE1)
CREATE TABLE chcalend (data DATE PRIMARY KEY, tipodiapos CHAR(1));
CREATE TABLE chferiad (cidade VARCHAR(40), dtferiado DATE);
CREATE TABLE voparam (filial INT, bandeira CHAR(3), categoria VARCHAR(10), param VARCHAR(20), valor VARCHAR(20));
CREATE TABLE coservid (filial INT, tiposervidor CHAR(3), descrservidor VARCHAR(200));
CREATE TABLE caparint (filial INT, cod_integracao VARCHAR(20), infoadicional1 VARCHAR(60));

-- resources (consultants C, technicians T, boxes B), their shifts, breaks and absences
CREATE TABLE cstiprec (tprecurso INT PRIMARY KEY, tiprec CHAR(1));
CREATE TABLE cstabrec (id_recurso INT PRIMARY KEY, filial INT, tprecurso INT, nomerecurso VARCHAR(40), id_agente INT,
	ativo CHAR(1), tipobox INT, id_reccons1 INT, tempofixo INT);
CREATE TABLE vpconsul (id_agente INT PRIMARY KEY);
CREATE TABLE coturage (id_agente INT, codturno INT, dtinicio DATE, dtfim DATE);
CREATE TABLE coturnos (codturno INT, diasemana INT, hriniturno TIME, hrfimturno TIME);
CREATE TABLE cointtur (codturno INT, diasemana INT, hriniinter TIME, hrfiminter TIME);
CREATE TABLE cointdif (id_agente INT, dtocorrencia DATE, hriniinter TIME, hrfiminter TIME);
CREATE TABLE voconfal (id_agente INT, dtinicio DATE, dtfim DATE, hrinicio TIME, hrfim TIME);
CREATE TABLE cstponto (tipoponto INT PRIMARY KEY, producao CHAR(1));
CREATE TABLE cspontop (id_agente INT, tipoponto INT, dtinicio DATE, hrinicio TIME, hrfim TIME);

-- bookings of resources
CREATE TABLE csagerec (id_agerec INT AUTO_INCREMENT PRIMARY KEY, id_recurso INT, dtagenda DATE, hrinicio TIME, hrfim TIME,
	id_agetoy INT, id_preos INT, id_oscapa INT, id_agepgt INT, pedvenda INT, filial INT, chassis VARCHAR(20),
	situacao CHAR(1), nroitem INT, duracao TIME, id_servico INT, duracaooriginal TIME, sequencia INT,
	mincomplemento INT, motcomplemento VARCHAR(60), dtdestaque DATE);
CREATE TABLE vocongho (filial INT, data DATE, id_agente INT, hora TIME);
CREATE TABLE vochigho (filial INT, dtagenda DATE, id_recurso INT, hrinicio TIME, hrfim TIME);

-- vehicles
CREATE TABLE cxcadast (placa VARCHAR(8) PRIMARY KEY, chassis VARCHAR(20), modelo VARCHAR(20), anofabric INT,
	anomodelo INT, corexterna VARCHAR(5), grupoman INT);
CREATE TABLE cxmodelo (modelo VARCHAR(20) PRIMARY KEY, familia INT);
CREATE TABLE cxfamttr (familia INT PRIMARY KEY, faixapreco INT);
CREATE TABLE cxcores (codigocor VARCHAR(5) PRIMARY KEY, descrcor VARCHAR(30));
CREATE TABLE cspartfi (filial INT, familia INT, tempoali_bal DECIMAL(5,2), tempopreentrega DECIMAL(5,2));

-- services, packages (cxmodrev, with their services in cspacser and products in cspacpro) and prices
CREATE TABLE csservic (id_servico INT PRIMARY KEY, codservico VARCHAR(20), descrservico VARCHAR(60), tpitem INT,
	valorservico DECIMAL(13,2), tempopadrao DECIMAL(6,2), faixapreco INT, unidade VARCHAR(5), abrevsetor VARCHAR(5));
CREATE TABLE cxmodrev (modelo VARCHAR(20), grupoman INT, sintoma VARCHAR(20), descrsintom VARCHAR(60), tpordem VARCHAR(5));
CREATE TABLE cspacser (modelo VARCHAR(20), sintoma VARCHAR(20), id_servico INT, qtdeservic DECIMAL(6,2), abrevsetor VARCHAR(5));
CREATE TABLE cspacpro (modelo VARCHAR(20), sintoma VARCHAR(20), id_servico INT, produto VARCHAR(20),
	qtdeprodut DECIMAL(9,2), precounitario DECIMAL(13,2));
CREATE TABLE csprecos (filial INT, faixapreco INT, dtinicio DATE, dtfim DATE, valorhora DECIMAL(13,2));
CREATE TABLE csclivlt (filial INT, cgccpf DECIMAL(14,0), tppessoa CHAR(1), tpordem VARCHAR(5), valorhora DECIMAL(13,2));
CREATE TABLE csclivlh (filial INT, cgccpf DECIMAL(14,0), tppessoa CHAR(1), valorhora DECIMAL(13,2));
CREATE TABLE cmprodut (produto VARCHAR(20) PRIMARY KEY, editado VARCHAR(20), descrprodut VARCHAR(60), unidvenda VARCHAR(5));
CREATE TABLE cmprecos (filial INT, produto VARCHAR(20), precopublico DECIMAL(13,2), precogarant DECIMAL(13,2));
CREATE TABLE cmestoqu (filial INT, produto VARCHAR(20), saldocontabil DECIMAL(13,2), pendenfisica DECIMAL(13,2),
	reqoficina DECIMAL(13,2), qtdevolante DECIMAL(13,2), indisponivel_gar DECIMAL(13,2), tributacao INT);

-- service order types and transactions
CREATE TABLE cstipoos (tpordem VARCHAR(5) PRIMARY KEY, transacao VARCHAR(5));
CREATE TABLE cttransa (transacao VARCHAR(5) PRIMARY KEY, tipotransacao INT, tpvalorizac CHAR(1), indgarantia DECIMAL(6,4));
CREATE TABLE cttptran (tipotransacao INT PRIMARY KEY, compvend CHAR(1), faixapreco INT);
CREATE TABLE cntpitem (tpitem INT PRIMARY KEY, exigeprodut CHAR(1));

-- what a booking writes: the booking, its pre-order and its estimate
CREATE TABLE csagetoy (id_agetoy INT AUTO_INCREMENT PRIMARY KEY, filial INT, nro_endere DECIMAL(17,0), placa VARCHAR(8),
	chassis VARCHAR(20), quilometr INT, dtchegada DATE, hrchegada TIME, dtentrega DATE, hrentrega TIME, dtprevista DATE,
	hrprevista TIME, id_agente INT, id_preos INT, aguarda_pc CHAR(1), retrabalho CHAR(1), taxi CHAR(1),
	prioridfone VARCHAR(3), motcan INT, tpagendamento CHAR(1), dtcontato DATE, lavagem CHAR(1), ctqualidade CHAR(1),
	ageentregatec CHAR(1), agendativo CHAR(1), colaboravendas CHAR(1));
CREATE TABLE csageite (id_agetoy INT, nroitem INT, km_revisao INT, id_agente INT, hrinicio TIME, hrfim TIME,
	tpordem VARCHAR(5), sintoma VARCHAR(20), descrservico VARCHAR(60), temporeserv DECIMAL(6,2), recall CHAR(1),
	chave_recall VARCHAR(20), id_oscapa_ori INT, id_servico INT);
CREATE TABLE cspreos (id_preos INT AUTO_INCREMENT PRIMARY KEY, filial INT, nro_preos INT, aguarda_pc CHAR(1),
	observacao VARCHAR(200), id_oscapa INT);
CREATE TABLE cspreosi (id_preos INT, nroitem INT, id_orccap INT, recall CHAR(1));
CREATE TABLE csiteinf (id_preos INT, nroitemp INT, id_oscapa INT, nroitem INT, condicao VARCHAR(60),
	frequencia VARCHAR(60), fator VARCHAR(60));
CREATE TABLE cnmaxorc (filial INT PRIMARY KEY, nroorcament INT);
-- dtresultado is text: the given INSERT writes '' there, which Informix reads as a null date
CREATE TABLE cnorccap (id_orccap INT AUTO_INCREMENT PRIMARY KEY, filial INT, nroorcament INT, transacao VARCHAR(5),
	nro_endere DECIMAL(17,0), nro_proprietario DECIMAL(17,0), dtorcament DATE, dtprevista DATE, condpgto INT,
	id_agente INT, obserorccapa VARCHAR(200), resultorcam CHAR(1), dtresultado VARCHAR(10), descmerc DECIMAL(13,2),
	acremerc DECIMAL(13,2), descontomob DECIMAL(13,2), acrescimmob DECIMAL(13,2), valorfrete DECIMAL(13,2),
	valorseguro DECIMAL(13,2), valoroutros DECIMAL(13,2), ordemserv INT, marca VARCHAR(20), modelo VARCHAR(20),
	placa VARCHAR(8), serie VARCHAR(20), ano VARCHAR(9), descrcor VARCHAR(30), quilometr INT, nrosinistro VARCHAR(20));
CREATE TABLE cnorcite (id_orccap INT, nrolinha INT, tpitem INT, textocodigo VARCHAR(20), produto VARCHAR(20),
	chassis VARCHAR(20), modelo VARCHAR(20), id_servico INT, tributacao INT, descrprodserv VARCHAR(60), unidade VARCHAR(5),
	quantidade DECIMAL(9,2), qtdedisponiv DECIMAL(9,2), unitario DECIMAL(17,6), descunit DECIMAL(13,2),
	descitem DECIMAL(13,2), mvtofisico CHAR(1), promocao CHAR(1), custoterceiro DECIMAL(17,6), acrescimo DECIMAL(17,6),
	valorfrete DECIMAL(13,2), valorseguro DECIMAL(17,6), valoroutros DECIMAL(17,6), convicms INT, romaneio INT,
	abrevsetor VARCHAR(5), tpordem VARCHAR(5));
