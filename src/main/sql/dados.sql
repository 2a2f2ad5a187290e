-- Sample data: two branches (filial 1 in São Paulo with consultants, technicians and boxes, filial 2
-- in Campinas), two clients, two vehicles, services, packages for two models, prices and stock.

INSERT INTO cofilial VALUES (1, 'AUTO CENTRO PAULISTA', 11222333000181, 'J', 'S'), (2, 'AUTO CENTRO CAMPINAS', 11222333000262, 'J', 'S'),
	(3, 'AUTO CENTRO MOOCA (FECHADA)', 11222333000343, 'J', 'N');
INSERT INTO clclient VALUES (12345678909, 'F', 'JOAO DA SILVA', 2), (98765432100, 'F', 'MARIA SOUZA', 1);
INSERT INTO ciendere VALUES
	(1, 11222333000181, 'J', 'S', 'S', 'AV. PAULISTA, 1000', 'BELA VISTA', 'SÃO PAULO', 'SP', '01310-100'),
	(2, 11222333000181, 'J', 'N', 'S', 'RUA VERGUEIRO, 500', 'PARAISO', 'SÃO PAULO', 'SP', '01504-000'),
	(3, 11222333000262, 'J', 'S', 'S', 'AV. NORTE SUL, 200', 'CAMBUI', 'CAMPINAS', 'SP', '13025-000'),
	(4, 11222333000343, 'J', 'S', 'S', 'RUA DA MOOCA, 10', 'MOOCA', 'SÃO PAULO', 'SP', '03104-000'),
	(5, 12345678909, 'F', 'S', 'S', 'RUA DAS FLORES, 12', 'CENTRO', 'SÃO PAULO', 'SP', '01001-000'),
	(6, 12345678909, 'F', 'N', 'S', 'RUA DO TRABALHO, 99', 'LAPA', 'SÃO PAULO', 'SP', '05050-000'),
	(7, 98765432100, 'F', 'S', 'S', 'AV. BRASIL, 300', 'CENTRO', 'CAMPINAS', 'SP', '13010-000');

-- working days (U) on weekdays from December 2026 to 2028; holidays of the branch's city
INSERT INTO chcalend WITH RECURSIVE d AS (SELECT DATE '2026-12-01' AS data UNION ALL SELECT data + INTERVAL 1 DAY FROM d WHERE data < '2028-12-31')
	SELECT data, IF(DAYOFWEEK(data) IN (1, 7), 'F', 'U') FROM d;
INSERT INTO chferiad VALUES ('SÃO PAULO', '2027-01-25'), ('SÃO PAULO', '2027-04-21'), ('CAMPINAS', '2027-04-21');
INSERT INTO voparam VALUES (1, 'TOY', 'QAGE', 'ExpInicio', '08:00'), (1, 'TOY', 'QAGE', 'ExpFim', '18:00'),
	(1, 'TOY', 'QAGE', 'TempoRec', '30');
INSERT INTO coservid VALUES (1, 'NE1', 'http://127.0.0.1:8091/quadro/');
INSERT INTO caparint VALUES (1, 'CHATBOT', 'CLI');

-- consultants 10 and 11, technicians 20 and 21, boxes 30 and 31 (each served by one technician)
INSERT INTO cstiprec VALUES (1, 'C'), (2, 'T'), (3, 'B');
INSERT INTO cstabrec VALUES (10, 1, 1, 'CARLOS CONSULTOR', 100, 'S', 0, 0, 0), (11, 1, 1, 'ANA CONSULTORA', 101, 'S', 0, 0, 0),
	(20, 1, 2, 'PEDRO TECNICO', 200, 'S', 0, 0, 0), (21, 1, 2, 'JOSE TECNICO', 201, 'S', 0, 0, 0),
	(30, 1, 3, 'BOX 1', 300, 'S', 1, 20, 0), (31, 1, 3, 'BOX 2', 301, 'S', 1, 21, 0);
INSERT INTO vpconsul VALUES (100), (101);
INSERT INTO coturage VALUES (100, 1, '2020-01-01', NULL), (101, 1, '2020-01-01', NULL), (200, 1, '2020-01-01', NULL),
	(201, 2, '2020-01-01', NULL);
INSERT INTO coturnos VALUES (1, 1, '08:00', '18:00'), (1, 2, '08:00', '18:00'), (1, 3, '08:00', '18:00'), (1, 4, '08:00', '18:00'),
	(1, 5, '08:00', '18:00'), (2, 1, '08:00', '17:00'), (2, 2, '08:00', '17:00'), (2, 3, '08:00', '17:00'),
	(2, 4, '08:00', '17:00'), (2, 5, '08:00', '17:00');
INSERT INTO cointtur VALUES (1, 1, '12:00', '13:00'), (1, 2, '12:00', '13:00'), (1, 3, '12:00', '13:00'), (1, 4, '12:00', '13:00'),
	(1, 5, '12:00', '13:00'), (2, 1, '12:00', '13:00'), (2, 2, '12:00', '13:00'), (2, 3, '12:00', '13:00'),
	(2, 4, '12:00', '13:00'), (2, 5, '12:00', '13:00');
INSERT INTO cstponto VALUES (1, 'S'), (2, 'N');
-- bookings already taken: ANA at 10:00 on 2027-03-01
INSERT INTO csagerec (id_recurso, dtagenda, hrinicio, hrfim, filial, situacao, nroitem, sequencia)
	VALUES (11, '2027-03-01', '10:00', '10:30', 1, 'A', 1, 0);

-- vehicles
INSERT INTO cxcadast VALUES ('ABC1D23', '9BRBL3HE0K0123456', 'COROLLA', 2019, 2020, 'PRT', 1),
	('XYZ9K87', '9BRKC9F30M8654321', 'YARIS', 2021, 2021, 'BRA', 1);
INSERT INTO cxmodelo VALUES ('COROLLA', 1), ('YARIS', 2);
INSERT INTO cxfamttr VALUES (1, 1), (2, 1);
INSERT INTO cxcores VALUES ('PRT', 'PRETO'), ('BRA', 'BRANCO');
INSERT INTO cspartfi VALUES (1, 1, 0.25, 0.25);

-- services (time in hours), hourly rates by price range, packages of COROLLA and YARIS
INSERT INTO csservic VALUES (1, 'TROCA-OLEO', 'TROCA DE OLEO E FILTRO', 2, 0, 0.50, 1, 'HR', 'MEC'),
	(2, 'ALINHAMENTO', 'ALINHAMENTO E BALANCEAMENTO', 2, 150.00, 1.00, 1, 'HR', 'MEC'),
	(3, 'FREIOS', 'REVISAO DE FREIOS', 2, 0, 1.50, 2, 'HR', 'MEC');
INSERT INTO csprecos VALUES (1, 1, '2020-01-01', NULL, 150.00), (1, 2, '2020-01-01', NULL, 180.00);
INSERT INTO cxmodrev VALUES ('COROLLA', 1, 'REV10', 'REVISAO 10.000 KM', 'REV'), ('COROLLA', 1, 'REV20', 'REVISAO 20.000 KM', 'REV'),
	('YARIS', 1, 'REV10', 'REVISAO 10.000 KM', 'REV');
INSERT INTO cspacser VALUES ('COROLLA', 'REV10', 1, 0.50, 'MEC'), ('COROLLA', 'REV10', 2, 1.00, 'MEC'),
	('COROLLA', 'REV20', 1, 0.50, 'MEC'), ('COROLLA', 'REV20', 3, 1.50, 'MEC'), ('YARIS', 'REV10', 1, 0.50, 'MEC');
INSERT INTO cspacpro VALUES ('COROLLA', 'REV10', 1, 'OLEO5W30', 4, 45.00), ('COROLLA', 'REV10', 1, 'FILTROOL', 1, 0),
	('COROLLA', 'REV20', 1, 'OLEO5W30', 4, 45.00), ('COROLLA', 'REV20', 1, 'FILTROOL', 1, 0),
	('YARIS', 'REV10', 1, 'OLEO5W30', 3, 45.00), ('YARIS', 'REV10', 1, 'FILTROOL', 1, 0);
INSERT INTO cmprodut VALUES ('OLEO5W30', '08880-83714', 'OLEO MOTOR 5W30 1L', 'LT'), ('FILTROOL', '90915-YZZD4', 'FILTRO DE OLEO', 'PC');
INSERT INTO cmprecos VALUES (1, 'OLEO5W30', 52.00, 40.00), (1, 'FILTROOL', 38.50, 30.00);
INSERT INTO cmestoqu VALUES (1, 'OLEO5W30', 100, 0, 4, 0, 0, 1), (1, 'FILTROOL', 20, 0, 0, 0, 0, 1);

-- service order types: REV (packages, sale without client price) and CLI (default of the CHATBOT)
INSERT INTO cstipoos VALUES ('REV', 'OSR'), ('CLI', 'OSC');
INSERT INTO cttransa VALUES ('OSR', 1, 'V', 0), ('OSC', 2, 'V', 0);
INSERT INTO cttptran VALUES (1, 'N', 0), (2, 'S', 0);
INSERT INTO cntpitem VALUES (1, 'S'), (2, 'N');
INSERT INTO cnmaxorc VALUES (1, 0);
